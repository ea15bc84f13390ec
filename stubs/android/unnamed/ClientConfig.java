// Plain stand-in for the service-client SDK's internal client settings, built by
// ClientConfigBuilder. Written from its callers, not from the SDK.
package unnamed;

import android.accounts.Account;
import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * The account and scopes a ServiceClient requests its service with. The other settings are
 * taken and not used here.
 */
public final class ClientConfig {
    final Account account;
    final Set<Scope> scopes;

    public ClientConfig(Account account, Set<Scope> scopes, Set<Scope> extraScopes, int flags, View anchorView, String accountName, String packageName, SignInConfig signInConfig) {
        this.account = account;
        this.scopes = scopes;
    }
}
