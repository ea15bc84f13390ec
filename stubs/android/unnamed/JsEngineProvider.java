// Plain stand-in for the ad SDK's internal JS engine provider. No JS engine exists here: the
// engine is an EngineSession whose sessions pass events to their listeners.
package unnamed;

/**
 * Loads the engine once and hands out session managers that hold a reference to it.
 */
public final class JsEngineProvider {
    public interface ReadyCallback {
        void onReady(EngineSession engine);
    }

    final ReadyCallback readyCallback;
    private final ResultPromise<EngineSession> engine = new ResultPromise<>();
    private int references;

    public JsEngineProvider(ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
        this.engine.addCallbacks(new EngineResultHandler(this), new DefaultErrorHandler());
    }

    /** The stand-in engine needs no loading: it is ready at once. */
    public void load() {
        this.engine.resolve(new EngineSession());
    }

    /** A manager that is resolved with a new session once the engine is loaded. */
    public JsSessionManager newSession() {
        JsSessionManager manager = new JsSessionManager(this);
        synchronized (this) {
            this.references++;
        }
        this.engine.addCallbacks(new NewSessionCallback(this, manager), new RejectEngineCallback(this, manager));
        return manager;
    }

    synchronized void releaseReference() {
        this.references--;
    }
}
