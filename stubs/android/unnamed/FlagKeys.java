// Plain stand-in for the ad SDK's internal flag names used with SdkSettings.
package unnamed;

final class FlagKeys {
    /** Suppresses requests in test mode. */
    static final String suppressFlagKey = "suppress_test_mode_requests";
    /** Lets requests through while throttled. */
    static final String throttleFlagKey = "ignore_throttle";

    private FlagKeys() {
    }
}
