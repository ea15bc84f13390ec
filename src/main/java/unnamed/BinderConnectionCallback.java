/*
 * Completes a binder-based connection for RemoteServiceClient. completeConnection checks the
 * binder's interface descriptor against the client's, builds the service interface, then moves the
 * client's state to 4 and reports onConnected with the connection hint. A false result means the
 * connection was not completed. onConnectFailure gives the failed result first to the client's
 * optional listener, then to the client.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.annotation.BinderThread;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public final class BinderConnectionCallback extends ConnectionCallback {
    private RemoteServiceClient client;
    private IBinder binder;

    @BinderThread
    public BinderConnectionCallback(RemoteServiceClient client, int connectionId, IBinder binder, Bundle bundle) {
        super(client, connectionId, bundle);
        this.client = client;
        this.binder = binder;
    }

    @Override
    protected final void onConnectFailure(ConnectionResult result) {
        if (this.client.connectionFailedListener != null) {
            this.client.connectionFailedListener.onConnectionFailed(result);
        }

        this.client.onConnectionFailed(result);
    }

    @Override
    protected final boolean completeConnection() {
        boolean connected = false;

        String descriptor;
        // A dead remote process surfaces as RemoteException. The descriptor is then unknown, so
        // the connection is refused.
        try {
            descriptor = this.binder.getInterfaceDescriptor();
        } catch (RemoteException e) {
            Log.w("GmsClient", "service probably died");
            return connected;
        }

        if (!this.client.getServiceDescriptor().equals(descriptor)) {
            String expected = this.client.getServiceDescriptor();
            // 34 covers the two fixed text pieces of 29 and 5 characters. A 10-character expected
            // and a 12-character actual descriptor reserve 56.
            StringBuilder text = new StringBuilder(34 + String.valueOf(expected).length() + String.valueOf(descriptor).length());
            text.append("service descriptor mismatch: ").append(expected).append(" vs. ").append(descriptor);
            Log.e("GmsClient", text.toString());
            return connected;
        } else {
            IInterface service = this.client.createServiceInterface(this.binder);
            // The service is reported only if compareAndUpdateState succeeds from 2 or from 3 to
            // 4. If neither matches, nothing is reported and false is returned.
            if (service != null && (RemoteServiceClient.compareAndUpdateState(this.client, 2, 4, service) || RemoteServiceClient.compareAndUpdateState(this.client, 3, 4, service))) {
                this.client.pendingResult = null;
                Bundle hint = this.client.getConnectionHint();
                if (this.client.connectionCallbacks != null) {
                    this.client.connectionCallbacks.onConnected(hint);
                }

                connected = true;
            }

            return connected;
        }
    }
}
