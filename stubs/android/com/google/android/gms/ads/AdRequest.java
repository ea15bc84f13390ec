// Plain stand-in for the ad SDK's ad request and its builder. It carries nothing: no ad network
// exists here.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
