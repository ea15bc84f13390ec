/*
 * ServiceConnection that stores the bound service broker on RemoteServiceClient under its
 * serviceBrokerLock, then reports the outcome. serviceId goes with the binding and disconnect
 * reports so that ClientHandler can drop those meant for an earlier connection.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

public final class BrokerServiceConnection implements ServiceConnection {
    private RemoteServiceClient client;
    private final int serviceId;

    public BrokerServiceConnection(RemoteServiceClient client, int serviceId) {
        this.client = client;
        this.serviceId = serviceId;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            // A binding with no binder is reported as failure code 16, and no broker is stored.
            RemoteServiceClient.onBindingFailed(this.client, 16);
        } else {
            synchronized (this.client.serviceBrokerLock) {
                RemoteServiceClient target = this.client;
                ServiceBroker broker;
                if (binder == null) {
                    broker = null;
                } else {
                    IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
                    // A broker in this process is used directly, while a remote binder is wrapped
                    // in ServiceBrokerProxy.
                    if (local != null && local instanceof ServiceBroker) {
                        broker = (ServiceBroker) local;
                    } else {
                        broker = new ServiceBrokerProxy(binder);
                    }
                }

                target.serviceBroker = broker;
            }

            this.client.onServiceBindingComplete(0, null, this.serviceId);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (this.client.serviceBrokerLock) {
            this.client.serviceBroker = null;
        }

        // ClientHandler handles message 6 as a suspension with cause 1, but only while serviceId
        // still equals the current connection id.
        this.client.handler.sendMessage(this.client.handler.obtainMessage(6, this.serviceId, 1));
    }
}
