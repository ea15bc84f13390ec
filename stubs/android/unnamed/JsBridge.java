// Plain stand-in for the ad SDK's internal bridge between JS and native code: an HTTP response
// for JS is dispatched to the emitter on the UI thread.
package unnamed;

import org.json.JSONObject;

final class JsBridge {
    final EventEmitter emitter;

    JsBridge(EventEmitter emitter) {
        this.emitter = emitter;
    }

    void onHttpResponse(JSONObject response) {
        UiThreadExecutor.runOnUiThread(new HttpResponseDispatcher(this, response));
    }
}
