// Plain stand-in for the service-client SDK's internal callback that a handler message carries.
// Written from its callers, not from the SDK.
package unnamed;

/**
 * Delivered at most once, and never after it was cancelled.
 */
public abstract class PendingCallback {
    private boolean done;

    protected abstract void onDeliver();

    public final void deliver() {
        synchronized (this) {
            if (this.done) {
                return;
            }
            this.done = true;
        }
        onDeliver();
    }

    public final synchronized void cancel() {
        this.done = true;
    }
}
