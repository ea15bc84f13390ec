/*
 * A JsEngine whose session can be ended with close.
 */
package unnamed;

public abstract interface JsEngineSession extends JsEngine {
	public abstract void close();
}
