/*
 * Parcelable request for a service broker, carrying a session id, version, mode, caller package
 * name, account data, scopes, extras and features. The public constructor starts a fresh request.
 * The other constructor rebuilds one from parceled fields and, below version 2, turns an account
 * accessor binder into an Account. writeToParcel writes the fields through SafeParcelWriter under
 * ids 1 to 8 and 10.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.AccountAccessor;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ServiceRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ServiceRequest> CREATOR = new ServiceRequestCreator();
    private int version;
    private int mode;
    private int sessionId;
    String packageName;
    Account account;
    IBinder accountAccessor;
    Scope[] scopes;
    Bundle extras;
    Feature[] features;

    /**
     * A new request uses version 3 and the current GoogleApiAvailabilityLight version code.
     */
    public ServiceRequest(int sessionId) {
        this.version = 3;
        this.mode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        this.sessionId = sessionId;
    }

    ServiceRequest(int version, int sessionId, int mode, String packageName, IBinder accessorBinder, Scope[] scopes, Bundle extras, Account account, Feature[] features) {
        this.version = version;
        this.sessionId = sessionId;
        this.mode = mode;
        if ("com.google.android.gms".equals(packageName)) {
            this.packageName = "com.google.android.gms";
        } else {
            this.packageName = packageName;
        }

        if (version < 2) {
            // Older requests carry an account accessor instead of the account itself.
            Account resolved = null;
            IAccountAccessor accessor;
            if (accessorBinder != null) {
                if (accessorBinder == null) {
                    accessor = null;
                } else {
                    IInterface local = accessorBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                    // An accessor in this process is used as it is. Otherwise the Stub wraps the
                    // binder as a remote proxy.
                    if (local instanceof IAccountAccessor) {
                        accessor = (IAccountAccessor) local;
                    } else {
                        accessor = IAccountAccessor.Stub.asInterface(accessorBinder);
                    }
                }

                // accountAccessor stays null on this path. Writing such a request therefore sends
                // no binder under id 5 and the resolved Account under id 8.
                resolved = AccountAccessor.getAccountBinderSafe(accessor);
            }

            this.account = resolved;
        } else {
            // From version 2, both the binder and the Account are kept as given.
            this.accountAccessor = accessorBinder;
            this.account = account;
        }

        this.scopes = scopes;
        this.extras = extras;
        this.features = features;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader and finishObjectHeader must bracket all writes, because finish records
        // the object's total size at the header position.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        SafeParcelWriter.writeInt(parcel, 2, this.sessionId);
        SafeParcelWriter.writeInt(parcel, 3, this.mode);
        // Passing false as writeNull leaves a null field out of the parcel. Id 9 is never written.
        SafeParcelWriter.writeString(parcel, 4, this.packageName, false);
        SafeParcelWriter.writeIBinder(parcel, 5, this.accountAccessor, false);
        SafeParcelWriter.writeTypedArray(parcel, 6, this.scopes, flags, false);
        SafeParcelWriter.writeBundle(parcel, 7, this.extras, false);
        SafeParcelWriter.writeParcelable(parcel, 8, this.account, flags, false);
        SafeParcelWriter.writeTypedArray(parcel, 10, this.features, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
