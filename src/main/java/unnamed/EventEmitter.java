/*
 * Sends a named event with its data as either a map or a JSON object.
 */
package unnamed;

import java.util.Map;

import org.json.JSONObject;

public abstract interface EventEmitter
{
  public abstract void sendEvent(String eventName, Map<String, ?> params);
  public abstract void sendEvent(String eventName, JSONObject json);
}
