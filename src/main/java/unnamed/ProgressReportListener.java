/*
 * Turns a connection step's result into the next step. Success asks the client for its remote
 * service with its current scopes. Failure goes to connectionFailedListener when one is set and is
 * otherwise dropped.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

public final class ProgressReportListener implements ConnectionProgressListener {
    private RemoteServiceClient client;

    public ProgressReportListener(RemoteServiceClient client) {
        this.client = client;
    }

    @Override
    public final void onResult(@NonNull ConnectionResult result) {
        if (result.isSuccess()) {
            this.client.getRemoteService(null, this.client.getScopes());
        } else if (this.client.connectionFailedListener != null) {
            this.client.connectionFailedListener.onConnectionFailed(result);
        }

    }
}
