// Plain stand-in for the service-client SDK's internal ServiceRequest reader. Written from its
// callers, not from the SDK; it reads what SafeParcelWriter wrote.
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads the tagged fields of ServiceRequest.writeToParcel. Unknown tags are skipped, missing
 * ones stay 0 or null.
 */
public final class ServiceRequestCreator implements Parcelable.Creator<ServiceRequest> {
    @Override
    public ServiceRequest createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        int sessionId = 0;
        int mode = 0;
        String packageName = null;
        IBinder accessor = null;
        Scope[] scopes = null;
        Bundle extras = null;
        Account account = null;
        Feature[] features = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: version = SafeParcelReader.readInt(in, header); break;
                case 2: sessionId = SafeParcelReader.readInt(in, header); break;
                case 3: mode = SafeParcelReader.readInt(in, header); break;
                case 4: packageName = SafeParcelReader.createString(in, header); break;
                case 5: accessor = SafeParcelReader.readIBinder(in, header); break;
                case 6: scopes = SafeParcelReader.createTypedArray(in, header, Scope.CREATOR); break;
                case 7: extras = SafeParcelReader.createBundle(in, header); break;
                case 8: account = SafeParcelReader.createParcelable(in, header, Account.CREATOR); break;
                case 10: features = SafeParcelReader.createTypedArray(in, header, Feature.CREATOR); break;
                default: SafeParcelReader.skipUnknownField(in, header); break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new ServiceRequest(version, sessionId, mode, packageName, accessor, scopes, extras, account, features);
    }

    @Override
    public ServiceRequest[] newArray(int size) {
        return new ServiceRequest[size];
    }
}
