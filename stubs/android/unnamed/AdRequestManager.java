// Plain stand-in for the ad SDK's internal request manager that AdRequestRunnable and
// TimeoutRunnable work for. Written from its callers, not from the SDK.
package unnamed;

import android.content.Context;

/**
 * Runs one ad request with a timeout. The outcome, or an error result (AdResult with the error
 * code), goes to the listener; a response cancels the timeout.
 */
public final class AdRequestManager implements AdResponseListener {
    final Object lock = new Object();
    final AdRequestConfig requestInfo;
    final Runnable timeoutTask = new TimeoutRunnable(this);
    ClientTask serviceClient;
    private final AdResponseListener listener;

    public AdRequestManager(Context context, AdResponseListener listener) {
        this.requestInfo = AdRequestConfig.build(context);
        this.listener = listener;
    }

    public void start(ServiceConnector<AdResponse> request, long timeoutMillis) {
        UiThreadExecutor.handler.postDelayed(this.timeoutTask, timeoutMillis);
        UiThreadExecutor.handler.post(new AdRequestRunnable(this, request));
    }

    /** Starts a task for the request; null when there is no request to send. */
    ClientTask connectService(Context connector, ServiceConnector<AdResponse> request) {
        if (request == null) {
            return null;
        }
        ClientTask task = new LocalAdRequestClientTask(connector, request, this);
        task.execute();
        return task;
    }

    void release() {
        this.serviceClient.cancel();
        this.serviceClient = null;
    }

    static void notifyError(AdRequestManager manager, int code, String message) {
        SdkLog.debug(message);
        manager.listener.onAdResponse(new AdResult(code));
    }

    @Override
    public void onAdResponse(AdResult result) {
        UiThreadExecutor.handler.removeCallbacks(this.timeoutTask);
        this.listener.onAdResponse(result);
    }
}
