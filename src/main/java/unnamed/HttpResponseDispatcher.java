/*
 * Runnable that emits a fetchHttpRequestCompleted event carrying the JSON response through the
 * bridge's emitter, then logs the dispatch.
 */
package unnamed;

import org.json.JSONObject;

final class HttpResponseDispatcher
  implements Runnable
{
  private JsBridge owner;
  private JSONObject response;

  HttpResponseDispatcher(JsBridge bridge, JSONObject response)
  {
    this.owner = bridge; this.response = response;
  }

  @Override
  public final void run()
  {
    this.owner.emitter.sendEvent("fetchHttpRequestCompleted", this.response);
    SdkLog.debug("Dispatched http response.");
  }
}
