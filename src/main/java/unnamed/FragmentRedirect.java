package unnamed;

import android.content.Intent;

/**
 * Starts the intent through a HostFragment with the stored request code. A null intent starts
 * nothing, but the dialog still closes.
 */
final class FragmentRedirect extends RedirectClickListener {
    private Intent intent;
    private HostFragment fragment;
    private int requestCode;

    FragmentRedirect(Intent intent, HostFragment fragment, int requestCode) {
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
