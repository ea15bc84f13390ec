// Plain stand-in for the ad SDK's internal request settings derived from a context.
package unnamed;

import android.content.Context;

final class AdRequestConfig {
    /** The context the request service is reached from. */
    final Context connector;

    private AdRequestConfig(Context connector) {
        this.connector = connector;
    }

    static AdRequestConfig build(Context context) {
        Context app = context.getApplicationContext();
        return new AdRequestConfig(app != null ? app : context);
    }
}
