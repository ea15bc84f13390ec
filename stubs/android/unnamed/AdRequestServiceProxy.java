// Plain stand-in for the ad SDK's internal request service proxy: calls a service in another
// process through its binder.
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Passes the request bundle and callback binder to the remote service in one binder transaction.
 */
final class AdRequestServiceProxy implements AdRequestService {
    private final IBinder remote;

    AdRequestServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void requestAd(AdResponse request, AdRequestCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.internal.request.IAdRequestService");
            data.writeBundle(request.params);
            data.writeStrongBinder(callback);
            this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
