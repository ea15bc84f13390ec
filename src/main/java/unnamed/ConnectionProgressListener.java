package unnamed;

import android.support.annotation.NonNull;

/**
 * Receives the outcome of one connection step. The result is never null.
 */
public interface ConnectionProgressListener {
    void onResult(@NonNull ConnectionStatus result);
}
