// Plain stand-in for the ad SDK's internal request options.
package unnamed;

public final class AdRequestOptions {
    final boolean testMode;

    public AdRequestOptions(boolean testMode) {
        this.testMode = testMode;
    }
}
