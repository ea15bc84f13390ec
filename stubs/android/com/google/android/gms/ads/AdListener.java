// Plain stand-in for the ad SDK's ad listener; screens override onAdClosed.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
