/*
 * Receives an EngineSession on success and hands it, through EngineSessionRunnable, to the UI
 * thread, where the engine's ready callback gets it.
 */
package unnamed;

final class EngineResultHandler implements SuccessCallback {
	final JsEngineProvider engine;

	EngineResultHandler(JsEngineProvider engine) {
		this.engine = engine;
	}

	@Override
	public final void onSuccess(Object result) {
		EngineSession engineSession = (EngineSession) result;
		AnalyticsManager.getUiThreadExecutor();
		UiThreadExecutor.runOnUiThread(new EngineSessionRunnable(this, engineSession));
	}
}
