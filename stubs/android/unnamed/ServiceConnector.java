// Plain stand-in for the ad SDK's internal provider of a request payload: a ResultPromise that a
// task connects to.
package unnamed;

public class ServiceConnector<T> extends ResultPromise<T> {
    public void connect(SuccessCallback onSuccess, FailureCallback onFailure) {
        addCallbacks(onSuccess, onFailure);
    }
}
