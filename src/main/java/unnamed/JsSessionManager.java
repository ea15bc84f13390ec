/*
 * A promise of a JsEngine. Its start method registers the follow-up callbacks under a lock only
 * the first time, however often it is called.
 */
package unnamed;

public final class JsSessionManager extends ResultPromise<JsEngine>
{
  private final Object lock = new Object();
  private boolean started;
  final JsEngineProvider engine;

  public JsSessionManager(JsEngineProvider engine)
  {
    this.engine = engine;
  }

  public final void start()
  {
    synchronized (this.lock)
    {
      if (this.started) {
        return;
      }
      this.started = true;
      // The first pair closes the session; the second releases the engine reference on both
      // success and failure.
      addCallbacks(new EndSessionCallback(this), new DefaultErrorHandler());
      addCallbacks(new ReleaseEngineCallback(this), new EngineReleaseHandler(this));
    }
  }
}
