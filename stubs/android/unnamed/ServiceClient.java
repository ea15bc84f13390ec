// Plain stand-in for the service-client SDK's internal client base that takes ClientSettings.
// Written from its callers, not from the SDK.
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks;
import com.google.android.gms.common.internal.BaseGmsClient.BaseOnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.Set;

/**
 * A RemoteServiceClient whose scopes and account come from ClientSettings (none without them).
 */
public abstract class ServiceClient extends RemoteServiceClient {
    private final ClientSettings config;

    protected ServiceClient(Context context, Looper looper, int serviceId, BaseConnectionCallbacks connectionCallbacks, BaseOnConnectionFailedListener connectionFailedListener, ClientSettings config) {
        super(context, looper, serviceId, connectionCallbacks, connectionFailedListener);
        this.config = config;
    }

    @Override
    protected Set<Scope> getScopes() {
        return this.config != null ? this.config.getAllRequestedScopes() : super.getScopes();
    }

    @Override
    protected Account getAccount() {
        return this.config != null ? this.config.getAccount() : null;
    }
}
