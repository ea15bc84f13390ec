/*
 * Dialog click redirect that starts the stored intent from an Activity, expecting a result under
 * the stored request code. A null intent starts nothing, and RedirectClickListener.onClick still
 * dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

final class ActivityRedirect extends RedirectClickListener {
    private Intent intent;
    private Activity activity;
    private int requestCode;

    ActivityRedirect(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void startRedirect() {
        if (this.intent != null) {
            this.activity.startActivityForResult(this.intent, this.requestCode);
        }

    }
}
