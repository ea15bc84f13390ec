// Plain stand-in for the ad SDK's internal ad request service interface.
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdRequestService extends IInterface {
    /** Answers through callback.onResult. */
    void requestAd(AdResponse request, AdRequestCallback callback) throws RemoteException;
}
