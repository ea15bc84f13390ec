/*
 * Connection callback that needs no service binder. completeConnection reports RESULT_SUCCESS to
 * the client's progressCallbacks and returns true. onConnectFailure reports the failed result to
 * progressCallbacks and then to the client.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.BinderThread;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

public final class LocalConnectionCallback extends ConnectionCallback {
    private RemoteServiceClient client;

    @BinderThread
    public LocalConnectionCallback(RemoteServiceClient client, int connectionId, @Nullable Bundle bundle) {
        super(client, connectionId, null);
        this.client = client;
    }

    @Override
    protected final void onConnectFailure(ConnectionResult result) {
        this.client.progressCallbacks.onResult(result);
        this.client.onConnectionFailed(result);
    }

    @Override
    protected final boolean completeConnection() {
        this.client.progressCallbacks.onResult(ConnectionResult.RESULT_SUCCESS);
        return true;
    }
}
