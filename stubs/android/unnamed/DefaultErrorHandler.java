// Plain stand-in for the SDKs' internal failure callback that only logs.
package unnamed;

final class DefaultErrorHandler implements FailureCallback {
    @Override
    public void onFailure() {
        SdkLog.debug("Promise rejected.");
    }
}
