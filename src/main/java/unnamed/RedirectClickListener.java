/*
 * Dialog click handler that runs a redirect from an Activity or a support Fragment, whichever
 * createRedirect overload built it, then dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

public abstract class RedirectClickListener implements DialogInterface.OnClickListener {
    public static RedirectClickListener createRedirect(Activity activity, Intent intent, int requestCode) {
        return new ActivityRedirect(intent, activity, requestCode);
    }

    public static RedirectClickListener createRedirect(@NonNull Fragment fragment, Intent intent, int requestCode) {
        return new FragmentRedirect(intent, fragment, requestCode);
    }

    protected abstract void startRedirect();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dismiss runs in finally, so the dialog closes in every case. That covers an intent that
        // starts, no activity to handle it (logged and swallowed), and any other exception, which
        // propagates.
        try {
            this.startRedirect();
        } catch (ActivityNotFoundException e) {
            Log.e("DialogRedirect", "Failed to start resolution intent", e);
            return;
        } finally {
            dialog.dismiss();
        }

    }
}
