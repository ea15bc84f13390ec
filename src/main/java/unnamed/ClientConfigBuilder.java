package unnamed;

import android.accounts.Account;
import android.support.v4.util.ArraySet;

import com.google.android.gms.common.api.Scope;

import java.util.Collection;

/**
 * Fluent builder for ClientConfig. Every setter returns this builder.
 */
public final class ClientConfigBuilder {
    private Account account;
    private String accountName;
    private ArraySet<Scope> scopes;
    private String packageName;
    private int flags = 0;
    private SignInConfig signInConfig;

    public ClientConfigBuilder() {
        this.signInConfig = SignInConfig.DEFAULT;
    }

    public final ClientConfig build() {
        // Scopes stay null unless addScopes was called. The remaining ClientConfig arguments are
        // fixed to null or 0.
        return new ClientConfig(this.account, this.scopes, null, 0, null, this.accountName, this.packageName, this.signInConfig);
    }

    public final ClientConfigBuilder setAccount(Account account) {
        this.account = account;
        return this;
    }

    public final ClientConfigBuilder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    /**
     * The set is created on first use. Duplicate scopes are kept once, because ArraySet is a set.
     */
    public final ClientConfigBuilder addScopes(Collection<Scope> newScopes) {
        if (this.scopes == null) {
            this.scopes = new ArraySet<>();
        }

        this.scopes.addAll(newScopes);
        return this;
    }

    public final ClientConfigBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
