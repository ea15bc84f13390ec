/*
 * Collects account, account name, scopes, package name and sign-in options, then build passes them
 * to a new ClientSettings. build may be called again after further setter calls.
 */
package unnamed;

import android.accounts.Account;
import android.support.v4.util.ArraySet;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.SignInOptions;

import java.util.Collection;

/**
 * Fluent builder for ClientSettings. Every setter returns this builder.
 */
public final class ClientConfigBuilder {
    private Account account;
    private String accountName;
    private ArraySet<Scope> scopes;
    private String packageName;
    private int flags = 0;
    private SignInOptions signInOptions;

    public ClientConfigBuilder() {
        // Sign-in options start as SignInOptions.DEFAULT, and no setter changes them.
        this.signInOptions = SignInOptions.DEFAULT;
    }

    public final ClientSettings build() {
        // Scopes stay null unless addScopes was called. The remaining ClientSettings arguments are
        // fixed to null or 0.
        return new ClientSettings(this.account, this.scopes, null, 0, null, this.accountName, this.packageName, this.signInOptions);
    }

    public final ClientConfigBuilder setAccount(Account account) {
        this.account = account;
        return this;
    }

    public final ClientConfigBuilder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public final ClientConfigBuilder addScopes(Collection<Scope> newScopes) {
        // The set is created on the first call. Being a set, it keeps a scope only once even when
        // it is added twice.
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
