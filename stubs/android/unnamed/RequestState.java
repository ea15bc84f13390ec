// Plain stand-in for the ad SDK's internal request state: a counter.
package unnamed;

final class RequestState {
    final Counter counter = new Counter();

    static final class Counter {
        int value;
    }
}
