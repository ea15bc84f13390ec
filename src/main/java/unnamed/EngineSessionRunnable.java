/*
 * On the thread that runs it, gives the session to the engine's ready callback and only then calls
 * finish on it.
 */
package unnamed;

final class EngineSessionRunnable implements Runnable {
	private EngineResultHandler handler;
	private EngineSession result;

	EngineSessionRunnable(EngineResultHandler handler,
			EngineSession engineSession) {
		this.handler = handler;
		this.result = engineSession;
	}

	@Override
	public final void run() {
		this.handler.engine.readyCallback.onReady(result);
		result.finish();
	}
}
