// Plain stand-in for the SDKs' internal request builder base. Written from its callers.
package unnamed;

import java.time.Clock;
import java.util.ArrayList;
import java.util.List;

public abstract class RequestBuilder<T extends RequestBuilder<T>> {
    protected final Entries builder;

    protected RequestBuilder(String service, Clock clock) {
        this.builder = new Entries(service, clock);
    }

    protected abstract void applyDefaults(Request request);

    public abstract Request build();

    protected final void prepareRequest(Request request) {
        applyDefaults(request);
    }

    /** The entries added so far; createRequest copies them into a request stamped with the time. */
    protected static final class Entries {
        private final String service;
        private final Clock clock;
        private final List<RequestEntry> entries = new ArrayList<>();

        Entries(String service, Clock clock) {
            this.service = service;
            this.clock = clock;
        }

        List<RequestEntry> getEntries() {
            return this.entries;
        }

        Request createRequest() {
            return new Request(this.service, this.clock.millis(), new ArrayList<>(this.entries));
        }
    }
}
