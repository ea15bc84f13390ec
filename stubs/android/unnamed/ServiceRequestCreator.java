// Plain stand-in for the service-client SDK's internal ServiceRequest reader. Written from its
// callers, not from the SDK; it reads the format of ParcelWriter.
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

/**
 * Reads the tagged fields of ServiceRequest.writeToParcel. Unknown tags are skipped, missing
 * ones stay 0 or null.
 */
public final class ServiceRequestCreator implements Parcelable.Creator<ServiceRequest> {
    @Override
    public ServiceRequest createFromParcel(Parcel in) {
        int length = in.readInt();
        int end = in.dataPosition() + length;
        int version = 0;
        int sessionId = 0;
        int mode = 0;
        String packageName = null;
        IBinder accessor = null;
        Scope[] scopes = null;
        Bundle extras = null;
        Account account = null;
        ServiceFeature[] features = null;
        while (in.dataPosition() < end) {
            int tag = in.readInt();
            int size = in.readInt();
            int next = in.dataPosition() + size;
            if (size > 0) {
                switch (tag) {
                    case 1: version = in.readInt(); break;
                    case 2: sessionId = in.readInt(); break;
                    case 3: mode = in.readInt(); break;
                    case 4: packageName = in.readString(); break;
                    case 5: accessor = in.readStrongBinder(); break;
                    case 6: scopes = in.createTypedArray(Scope.CREATOR); break;
                    case 7: extras = in.readBundle(ServiceRequest.class.getClassLoader()); break;
                    case 8: account = Account.CREATOR.createFromParcel(in); break;
                    case 10: features = in.createTypedArray(ServiceFeature.CREATOR); break;
                    default: break;
                }
            }
            in.setDataPosition(next);
        }
        in.setDataPosition(end);
        return new ServiceRequest(version, sessionId, mode, packageName, accessor, scopes, extras, account, features);
    }

    @Override
    public ServiceRequest[] newArray(int size) {
        return new ServiceRequest[size];
    }
}
