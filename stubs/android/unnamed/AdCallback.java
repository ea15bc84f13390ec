// Plain stand-in for the ad SDK's ad listener; screens override onAdClosed.
package unnamed;

public class AdCallback {
    public void onAdClosed() {
    }
}
