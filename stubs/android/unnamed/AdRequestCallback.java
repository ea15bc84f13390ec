// Plain stand-in for the ad SDK's internal binder callback that a request service answers
// through.
package unnamed;

import android.os.Binder;

final class AdRequestCallback extends Binder {
    private final AdResponseListener listener;

    AdRequestCallback(AdResponseListener listener) {
        this.listener = listener;
    }

    void onResult(AdResult result) {
        this.listener.onAdResponse(result);
    }
}
