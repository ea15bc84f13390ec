// Plain stand-in for the ad SDK's internal loaded JS engine. No JS runs: an event sent on one of
// its sessions reaches the listeners added to that session.
package unnamed;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class EngineSession {
    public JsEngineSession createSession() {
        return new Session();
    }

    /** Ends the load step. The stand-in engine holds nothing for its loader, so nothing is freed. */
    public void finish() {
    }

    private final class Session implements JsEngineSession {
        private final Map<String, List<GmsEventListener<? super JsEngine>>> listeners = new HashMap<>();
        private boolean closed;

        @Override
        public synchronized void addListener(String eventName, GmsEventListener<? super JsEngine> listener) {
            if (!this.closed) {
                this.listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
            }
        }

        @Override
        public synchronized void removeListener(String eventName, GmsEventListener<? super JsEngine> listener) {
            List<GmsEventListener<? super JsEngine>> list = this.listeners.get(eventName);
            if (list != null) {
                list.remove(listener);
            }
        }

        @Override
        public void sendEvent(String eventName, Map<String, ?> params) {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, ?> e : params.entrySet()) {
                values.put(e.getKey(), e.getValue() != null ? String.valueOf(e.getValue()) : null);
            }
            List<GmsEventListener<? super JsEngine>> targets;
            synchronized (this) {
                List<GmsEventListener<? super JsEngine>> list = this.listeners.get(eventName);
                targets = list != null ? new ArrayList<>(list) : new ArrayList<>();
            }
            for (GmsEventListener<? super JsEngine> listener : targets) {
                listener.handle(this, values);
            }
        }

        @Override
        public void sendEvent(String eventName, JSONObject json) {
            Map<String, Object> params = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.opt(key));
            }
            sendEvent(eventName, params);
        }

        @Override
        public synchronized void close() {
            this.closed = true;
            this.listeners.clear();
        }
    }
}
