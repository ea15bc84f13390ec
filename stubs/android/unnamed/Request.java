// Plain stand-in for the SDKs' internal request: the service, the time it was made, its entries
// and its parts (settings and info objects).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Request {
    final String service;
    final long time;
    final List<RequestEntry> entries;
    final List<Object> parts = new ArrayList<>();

    Request(String service, long time, List<RequestEntry> entries) {
        this.service = service;
        this.time = time;
        this.entries = entries;
    }

    public void add(Object part) {
        this.parts.add(part);
    }

    /** The part of that type, made with its no-argument constructor and added if there is none. */
    public <T> T getOrCreate(Class<T> type) {
        for (Object part : this.parts) {
            if (type.isInstance(part)) {
                return type.cast(part);
            }
        }
        try {
            T part = type.getDeclaredConstructor().newInstance();
            this.parts.add(part);
            return part;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        }
    }
}
