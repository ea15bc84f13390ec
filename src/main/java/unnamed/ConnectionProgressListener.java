package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives the outcome of a connection step, success or failure, as a ConnectionResult.
 */
public interface ConnectionProgressListener {
    void onResult(@NonNull ConnectionResult result);
}
