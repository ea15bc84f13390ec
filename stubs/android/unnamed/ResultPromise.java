// Plain stand-in for the SDKs' internal promise. Written from its callers, not from the SDK.
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds callback pairs until it is resolved or rejected, then calls each pair's success or
 * failure callback once. Pairs added later are called at once. Only the first resolve or reject
 * counts.
 */
public class ResultPromise<T> {
    private final List<SuccessCallback> successCallbacks = new ArrayList<>();
    private final List<FailureCallback> failureCallbacks = new ArrayList<>();
    private int state;
    private T value;

    public void addCallbacks(SuccessCallback onSuccess, FailureCallback onFailure) {
        int now;
        synchronized (this) {
            now = this.state;
            if (now == 0) {
                this.successCallbacks.add(onSuccess);
                this.failureCallbacks.add(onFailure);
                return;
            }
        }
        if (now == 1) {
            onSuccess.onSuccess(this.value);
        } else {
            onFailure.onFailure();
        }
    }

    public void resolve(T result) {
        List<SuccessCallback> callbacks;
        synchronized (this) {
            if (this.state != 0) {
                return;
            }
            this.state = 1;
            this.value = result;
            callbacks = new ArrayList<>(this.successCallbacks);
            this.successCallbacks.clear();
            this.failureCallbacks.clear();
        }
        for (SuccessCallback callback : callbacks) {
            callback.onSuccess(result);
        }
    }

    public void reject() {
        List<FailureCallback> callbacks;
        synchronized (this) {
            if (this.state != 0) {
                return;
            }
            this.state = 2;
            callbacks = new ArrayList<>(this.failureCallbacks);
            this.successCallbacks.clear();
            this.failureCallbacks.clear();
        }
        for (FailureCallback callback : callbacks) {
            callback.onFailure();
        }
    }
}
