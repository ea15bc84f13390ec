/*
 * Binder callback that passes a post-initialization result to RemoteServiceClient, tagged with the
 * connection id it was created for.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.BinderThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

public final class PostInitCallbacks extends GmsCallbacksStub {
    private RemoteServiceClient client;
    private final int connectionId;

    public PostInitCallbacks(@NonNull RemoteServiceClient client, int connectionId) {
        this.client = client;
        this.connectionId = connectionId;
    }

    @Override
    @BinderThread
    public final void onAccountValidationComplete(int statusCode, @Nullable Bundle bundle) {
        // Only logged; the status code and bundle are ignored.
        Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring", new Exception());
    }

    @Override
    @BinderThread
    public final void onPostInit(int statusCode, @NonNull IBinder binder, @Nullable Bundle bundle) {
        // client is cleared after the first call, so a second onPostInit fails this check with a
        // NullPointerException instead of reporting twice.
        Preconditions.checkNotNull(this.client, "onPostInitComplete can be called only once per call to getRemoteService");
        this.client.onPostInitComplete(statusCode, binder, bundle, this.connectionId);
        this.client = null;
    }
}
