// Plain stand-in for the service-client SDK's internal broker interface (the bound service that
// hands out remote services).
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceBroker extends IInterface {
    /** Answers through callbacks.onPostInit with the service binder. */
    void getService(GmsCallbacksStub callbacks, ServiceRequest request) throws RemoteException;
}
