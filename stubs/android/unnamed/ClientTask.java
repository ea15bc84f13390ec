// Plain stand-in for the ad SDK's internal task interface.
package unnamed;

public interface ClientTask {
    Object execute();

    void cancel();
}
