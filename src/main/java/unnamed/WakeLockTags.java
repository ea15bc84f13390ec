/*
 * Builds a wake lock tag from the process id and the lock's identity hash, with the suffix
 * appended unless it is null or empty.
 */
package unnamed;

import android.os.PowerManager;
import android.text.TextUtils;

public final class WakeLockTags {
    public static String buildWakeLockTag(PowerManager.WakeLock lock, String suffix) {
        long pid = android.os.Process.myPid();
        StringBuilder builder = new StringBuilder();
        int hash = System.identityHashCode(lock);
        // pid fills the upper 32 bits and the hash the lower ones, so pid 1 and hash 5 give
        // "4294967301".
        String prefix = String.valueOf(builder.append((long) hash | pid << 32).toString());
        String tail;
        if (TextUtils.isEmpty(suffix)) {
            tail = "";
        } else {
            tail = suffix;
        }

        String text = String.valueOf(tail);
        if (text.length() != 0) {
            return prefix.concat(text);
        } else {
            return new String(prefix);
        }
    }
}
