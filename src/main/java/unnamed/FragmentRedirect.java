package unnamed;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Starts the intent through a support-library Fragment with the stored request code. A null intent starts
 * nothing, but the dialog still closes.
 */
final class FragmentRedirect extends RedirectClickListener {
    private Intent intent;
    private Fragment fragment;
    private int requestCode;

    FragmentRedirect(Intent intent, Fragment fragment, int requestCode) {
        this.intent = intent;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public final void startRedirect() {
        if (this.intent != null) {
            this.fragment.startActivityForResult(this.intent, this.requestCode);
        }

    }
}
