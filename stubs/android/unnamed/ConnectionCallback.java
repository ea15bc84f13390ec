// Plain stand-in for the service-client SDK's internal connection step that ClientHandler
// delivers. Written from its callers, not from the SDK.
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * One step of a connection. ClientHandler checks the connection id of the message that carries
 * it; a step that cannot complete reports status 8.
 */
public abstract class ConnectionCallback extends PendingCallback {
    protected ConnectionCallback(RemoteServiceClient client, int connectionId, Bundle bundle) {
    }

    protected abstract void onConnectFailure(ConnectionResult result);

    protected abstract boolean completeConnection();

    @Override
    protected final void onDeliver() {
        if (!completeConnection()) {
            onConnectFailure(new ConnectionResult(ConnectionResult.INTERNAL_ERROR));
        }
    }
}
