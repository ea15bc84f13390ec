// Plain stand-in for the service-client SDK's internal connection-failure listener.
package unnamed;

public interface ConnectionFailedCallbacks {
    void onConnectionFailed(ConnectionStatus result);
}
