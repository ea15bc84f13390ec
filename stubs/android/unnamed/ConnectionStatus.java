// Plain stand-in for the service-client SDK's internal connection result. Written from its
// callers, not from the SDK.
package unnamed;

import android.app.PendingIntent;

/**
 * A status code (0 is success) with an optional resolution intent.
 */
public final class ConnectionStatus {
    public static final ConnectionStatus SUCCESS = new ConnectionStatus(0);
    final int statusCode;
    final PendingIntent resolution;

    public ConnectionStatus(int statusCode) {
        this(statusCode, null);
    }

    public ConnectionStatus(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public boolean isSuccess() {
        return this.statusCode == 0;
    }
}
