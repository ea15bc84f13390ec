/*
 * A JavaScript engine that sends events and adds or removes listeners for each event name.
 */
package unnamed;

public abstract interface JsEngine extends EventEmitter, JsEventApi {
	public abstract void addListener(String eventName,
			GmsEventListener<? super JsEngine> listener);

	public abstract void removeListener(String eventName,
			GmsEventListener<? super JsEngine> listener);
}
