// Plain stand-in for the ad SDK's internal settings: flags by FlagKeys name, all off until set.
package unnamed;

import java.util.HashMap;
import java.util.Map;

final class SdkSettings {
    private static Map<String, Boolean> settings;

    private SdkSettings() {
    }

    static synchronized void ensureInitialized() {
        if (settings == null) {
            settings = new HashMap<>();
            settings.put(FlagKeys.suppressFlagKey, false);
            settings.put(FlagKeys.throttleFlagKey, false);
        }
    }

    static synchronized Map<String, Boolean> getSettings() {
        ensureInitialized();
        return settings;
    }
}
