// Plain stand-in for the ad SDK's internal logger: writes to logcat under the tag "Ads".
package unnamed;

import android.util.Log;

final class SdkLog {
    private static final String TAG = "Ads";

    private SdkLog() {
    }

    static void verbose(String message) {
        Log.v(TAG, message);
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void debug(String message, Throwable throwable) {
        Log.d(TAG, message, throwable);
    }

    static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
