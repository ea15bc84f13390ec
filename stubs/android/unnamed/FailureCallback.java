// Plain stand-in for the SDKs' internal failure callback of a ResultPromise.
package unnamed;

public interface FailureCallback {
    void onFailure();
}
