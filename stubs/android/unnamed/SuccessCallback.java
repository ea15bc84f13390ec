// Plain stand-in for the SDKs' internal success callback of a ResultPromise.
package unnamed;

public interface SuccessCallback {
    void onSuccess(Object result);
}
