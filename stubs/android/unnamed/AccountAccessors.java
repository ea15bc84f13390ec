// Plain stand-in for the service-client SDK's internal account accessor helper.
package unnamed;

import android.accounts.Account;
import android.os.RemoteException;
import android.util.Log;

final class AccountAccessors {
    private AccountAccessors() {
    }

    /** The accessor's account; null without an accessor or when the call fails. */
    static Account getAccount(AccountAccessor accessor) {
        if (accessor == null) {
            return null;
        }
        try {
            return accessor.getAccount();
        } catch (RemoteException e) {
            Log.w("AccountAccessor", "Remote account accessor probably died");
            return null;
        }
    }
}
