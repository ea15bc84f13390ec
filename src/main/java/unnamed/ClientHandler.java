/*
 * Handles RemoteServiceClient's connection events on the given Looper. Each message has a code in
 * what, a connection id in arg1 and, for some codes, a status or cause in arg2. A message whose id
 * is not the client's current one is dropped, and its callback is cancelled if it has one. Codes 3
 * to 6 report failure or suspension through progressCallbacks, connectionCallbacks and the client.
 * Codes 1, 2 and 7 carry a PendingCallback in obj, which is either delivered or cancelled.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

final class ClientHandler extends Handler {
    private RemoteServiceClient client;

    public ClientHandler(RemoteServiceClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    private static void cancelCallback(Message message) {
        PendingCallback callback = (PendingCallback) message.obj;
        callback.cancel();
    }

    /**
     * True exactly for codes 1, 2 and 7, the messages whose obj holds a PendingCallback.
     */
    private static boolean isCallbackMessage(Message message) {
        if (message.what != 2 && message.what != 1) {
            if (message.what == 7) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages that belong to an earlier connection are not handled.
        if (this.client.currentConnectionId.get() != message.arg1) {
            if (isCallbackMessage(message)) {
                cancelCallback(message);
            }

        } else {
            ConnectionResult result;
            // Codes 1, 4, 5 and 7 are acted on only while the client is connecting. Otherwise they
            // go to cancelCallback.
            if (message.what != 1 && message.what != 7 && message.what != 4 && message.what != 5 || this.client.isConnecting()) {
                if (message.what == 4) {
                    // arg2 is the status code. Storing it lets a later report, or a code-5
                    // message, use it.
                    this.client.pendingResult = new ConnectionResult(message.arg2);
                    // A retry happens at most once: the state is set to 3 if shouldRetry allows it
                    // and retryAttempted is false. Otherwise the failure is reported.
                    if (this.client.shouldRetry() && !this.client.retryAttempted) {
                        RemoteServiceClient.updateState(this.client, 3, null);
                    } else {
                        if (this.client.pendingResult != null) {
                            result = this.client.pendingResult;
                        } else {
                            // INTERNAL_ERROR is the fallback when no result was recorded.
                            result = new ConnectionResult(ConnectionResult.INTERNAL_ERROR);
                        }

                        this.client.progressCallbacks.onResult(result);
                        this.client.onConnectionFailed(result);
                    }
                } else if (message.what == 5) {
                    if (this.client.pendingResult != null) {
                        result = this.client.pendingResult;
                    } else {
                        result = new ConnectionResult(ConnectionResult.INTERNAL_ERROR);
                    }

                    this.client.progressCallbacks.onResult(result);
                    this.client.onConnectionFailed(result);
                } else if (message.what == 3) {
                    // A resolution is attached only when obj is a PendingIntent. Otherwise the
                    // result has code arg2 and no resolution.
                    PendingIntent resolution = message.obj instanceof PendingIntent ? (PendingIntent) message.obj : null;
                    ConnectionResult status = new ConnectionResult(message.arg2, resolution);
                    this.client.progressCallbacks.onResult(status);
                    this.client.onConnectionFailed(status);
                } else if (message.what == 6) {
                    // The state is 5 while the suspension callbacks run with cause arg2.
                    // compareAndUpdateState then moves it from 5 to 1, unless one of those
                    // callbacks changed it.
                    RemoteServiceClient.updateState(this.client, 5, null);
                    if (this.client.connectionCallbacks != null) {
                        this.client.connectionCallbacks.onConnectionSuspended(message.arg2);
                    }

                    this.client.onConnectionSuspended(message.arg2);
                    RemoteServiceClient.compareAndUpdateState(this.client, 5, 1, null);
                } else if (message.what == 2 && !this.client.isConnected()) {
                    // A code-2 callback is delivered only to a connected client and is cancelled
                    // otherwise.
                    cancelCallback(message);
                } else if (isCallbackMessage(message)) {
                    PendingCallback callback = (PendingCallback) message.obj;
                    callback.deliver();
                } else {
                    int what = message.what;
                    StringBuilder text = new StringBuilder(45);
                    text.append("Don't know how to handle message: ").append(what);
                    Log.wtf("GmsClient", text.toString(), new Exception());
                }

            } else {
                cancelCallback(message);
            }
        }
    }
}
