// Plain stand-in for the ad SDK's internal request service factory. No ad network exists here:
// the service it builds answers every request with AdResult(3), no ad to serve.
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

final class AdRequestServiceFactory {
    private AdRequestServiceFactory() {
    }

    static AdRequestService create(Context context, AdRequestConfig config) {
        return new LocalService();
    }

    private static final class LocalService extends Binder implements AdRequestService {
        LocalService() {
            attachInterface(this, "com.google.android.gms.ads.internal.request.IAdRequestService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void requestAd(AdResponse request, AdRequestCallback callback) {
            SdkLog.debug("No ad network: no ad to serve.");
            callback.onResult(new AdResult(3));
        }
    }
}
