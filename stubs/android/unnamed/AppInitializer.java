// Plain stand-in for the ad SDK's initialiser, called when the app starts. No ad network exists
// here: it only sets up the SDK's settings and analytics.
package unnamed;

import android.content.Context;

public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Context context) {
        SdkSettings.ensureInitialized();
        AnalyticsManager.initialize();
    }
}
