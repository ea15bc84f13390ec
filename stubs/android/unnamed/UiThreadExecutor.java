// Plain stand-in for the ad SDK's internal UI-thread helper, with its network-type checks.
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

final class UiThreadExecutor {
    static final Handler handler = new Handler(Looper.getMainLooper());

    static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /** 0 no connected network, 1 unmetered, 2 metered. */
    static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return cm.isActiveNetworkMetered() ? 2 : 1;
    }

    /** Metered networks are allowed unless data saver restricts background data. */
    static int getMaxNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED ? 1 : 2;
    }
}
