/*
 * Holds one public, mutable set of scopes and nothing else.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class ScopeHolder {
    public Set<Scope> scopes;
}
