// Plain stand-in for the ad SDK's internal throttle check: requests are throttled while the
// device is in power-save mode.
package unnamed;

import android.content.Context;
import android.os.PowerManager;

final class ThrottleUtil {
    private ThrottleUtil() {
    }

    static boolean isThrottled(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }
}
