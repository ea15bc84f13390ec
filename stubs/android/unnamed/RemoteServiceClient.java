// Plain stand-in for the service-client SDK's internal remote service client (the connection-state
// machine the pieces in this package drive). Written from its callers, not from the SDK.
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks;
import com.google.android.gms.common.internal.BaseGmsClient.BaseOnConnectionFailedListener;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * States: 1 disconnected, 2 connecting, 3 connecting again after a failed binding, 4 connected,
 * 5 suspended. Entering 2 or 3 binds the broker service under a new connection id; entering 1
 * unbinds it. Handler messages: 1 and 7 carry a connection step, 3 a failure status, 4 a binding
 * failure, 5 the stored failure, 6 a suspension.
 */
public abstract class RemoteServiceClient {
    final AtomicInteger currentConnectionId = new AtomicInteger(0);
    final Object serviceBrokerLock = new Object();
    ServiceBroker serviceBroker;
    final ClientHandler handler;
    ConnectionResult pendingResult;
    boolean retryAttempted;
    ConnectionProgressListener progressCallbacks;
    final BaseConnectionCallbacks connectionCallbacks;
    final BaseOnConnectionFailedListener connectionFailedListener;

    private final Object lock = new Object();
    private final Context context;
    private final int serviceId;
    private int state = 1;
    private IInterface service;
    private BrokerServiceConnection connection;
    private Bundle connectionHint;

    protected RemoteServiceClient(Context context, Looper looper, int serviceId, BaseConnectionCallbacks connectionCallbacks, BaseOnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.serviceId = serviceId;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
        this.handler = new ClientHandler(this, looper);
    }

    protected abstract IInterface createServiceInterface(IBinder binder);

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    /** Starts connecting; each step's outcome goes to a ProgressReportListener. */
    public void connect() {
        this.progressCallbacks = new ProgressReportListener(this);
        this.retryAttempted = false;
        this.pendingResult = null;
        updateState(this, 2, null);
    }

    public boolean isConnected() {
        synchronized (this.lock) {
            return this.state == 4;
        }
    }

    public boolean isConnecting() {
        synchronized (this.lock) {
            return this.state == 2 || this.state == 3;
        }
    }

    /** A failed binding is tried again once (see retryAttempted). */
    protected boolean shouldRetry() {
        return true;
    }

    protected Set<Scope> getScopes() {
        return Collections.emptySet();
    }

    protected Account getAccount() {
        return null;
    }

    /** The bundle that came with the remote service, handed to onConnected. */
    protected Bundle getConnectionHint() {
        return this.connectionHint;
    }

    /** A failed connection ends disconnected. */
    protected void onConnectionFailed(ConnectionResult result) {
        updateState(this, 1, null);
    }

    protected void onConnectionSuspended(int cause) {
    }

    protected final IInterface requireService() {
        synchronized (this.lock) {
            if (this.state != 4) {
                throw new IllegalStateException("The remote service is not connected yet.");
            }
            return this.service;
        }
    }

    static void updateState(RemoteServiceClient client, int state, IInterface service) {
        synchronized (client.lock) {
            client.state = state;
            client.service = service;
            if (state == 1) {
                client.unbind();
            } else if (state == 2 || state == 3) {
                if (state == 3) {
                    client.retryAttempted = true;
                }
                client.bind();
            }
        }
    }

    static boolean compareAndUpdateState(RemoteServiceClient client, int from, int to, IInterface service) {
        synchronized (client.lock) {
            if (client.state != from) {
                return false;
            }
            updateState(client, to, service);
            return true;
        }
    }

    static void onBindingFailed(RemoteServiceClient client, int statusCode) {
        client.handler.sendMessage(client.handler.obtainMessage(4, client.currentConnectionId.get(), statusCode));
    }

    /** The broker is bound: the next step runs on the handler. */
    void onServiceBindingComplete(int statusCode, Bundle bundle, int connectionId) {
        if (statusCode != 0) {
            this.handler.sendMessage(this.handler.obtainMessage(3, connectionId, statusCode));
        } else {
            this.handler.sendMessage(this.handler.obtainMessage(7, connectionId, 0, new LocalConnectionCallback(this, connectionId, bundle)));
        }
    }

    /** Asks the bound broker for the remote service; the answer comes back through PostInitCallbacks. */
    void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
        ServiceRequest request = new ServiceRequest(this.serviceId);
        request.packageName = this.context.getPackageName();
        request.accountAccessor = accessor != null ? accessor.asBinder() : null;
        request.scopes = scopes.toArray(new Scope[0]);
        request.account = getAccount();
        try {
            synchronized (this.serviceBrokerLock) {
                if (this.serviceBroker == null) {
                    Log.w("GmsClient", "No service broker: the client is disconnected");
                    return;
                }
                this.serviceBroker.getService(new PostInitCallbacks(this, this.currentConnectionId.get()), request);
            }
        } catch (RemoteException e) {
            Log.w("GmsClient", "getService failed", e);
            onBindingFailed(this, 8);
        }
    }

    void onPostInitComplete(int statusCode, IBinder binder, Bundle bundle, int connectionId) {
        if (statusCode != 0) {
            this.handler.sendMessage(this.handler.obtainMessage(3, connectionId, statusCode));
        } else {
            if (this.currentConnectionId.get() == connectionId) {
                this.connectionHint = bundle;
            }
            this.handler.sendMessage(this.handler.obtainMessage(1, connectionId, 0, new BinderConnectionCallback(this, connectionId, binder, bundle)));
        }
    }

    private void bind() {
        unbind();
        this.connection = new BrokerServiceConnection(this, this.currentConnectionId.incrementAndGet());
        Intent intent = new Intent(getStartServiceAction()).setPackage("com.google.android.gms");
        if (!this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
            onBindingFailed(this, 16);
        }
    }

    private void unbind() {
        if (this.connection != null) {
            this.context.unbindService(this.connection);
            this.connection = null;
        }
        synchronized (this.serviceBrokerLock) {
            this.serviceBroker = null;
        }
    }
}
