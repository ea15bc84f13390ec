/*
 * Takes a JS engine session from provider load to close, and checks the failure path when the
 * engine is rejected. The provider reports readiness through its constructor callback. The manager
 * hands the engine to callbacks that are added after loading, and start closes the session, after
 * which events no longer reach listeners.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A JS engine session from load to end. */
@RunWith(RobolectricTestRunner.class)
public class JsEngineTest {

    @Test
    public void sessionIsCreatedUsedAndEndedOnce() throws Exception {
        List<EngineSession> ready = new ArrayList<>();
        // Each readiness report is collected, so the size check below proves load signals exactly
        // once.
        JsEngineProvider provider = new JsEngineProvider(ready::add);
        JsSessionManager manager = provider.newSession();
        provider.load();
        assertEquals(1, ready.size());

        // A one-element array lets the lambda store the engine, since a lambda cannot assign a
        // local variable.
        JsEngine[] session = {null};
        // The engine is already loaded, so the success callback must run during addCallbacks
        // itself.
        manager.addCallbacks(result -> session[0] = (JsEngine) result, () -> { });
        assertNotNull(session[0]);
        List<Map<String, String>> received = new ArrayList<>();
        session[0].addListener("fetchHttpRequestCompleted", (engine, params) -> received.add(params));
        // The numeric status 200 must reach the listener as the string "200".
        new JsBridge(session[0]).onHttpResponse(new JSONObject().put("status", 200));
        assertEquals("200", received.get(0).get("status"));

        manager.start();
        // The second start must do no harm: the session is already closed and nothing is delivered
        // afterwards.
        manager.start();
        // the session was closed: its listeners are gone
        session[0].sendEvent("fetchHttpRequestCompleted", new JSONObject());
        assertEquals(1, received.size());
    }

    @Test
    public void rejectedEngineFailsTheSession() {
        JsEngineProvider provider = new JsEngineProvider(engine -> { });
        JsSessionManager manager = provider.newSession();
        boolean[] failed = {false};
        manager.addCallbacks(result -> { }, () -> failed[0] = true);
        // The failure is signalled before start, and the failure callback is expected to run once
        // start is called.
        new RejectEngineCallback(provider, manager).onFailure();
        manager.start();
        assertTrue(failed[0]);
    }
}
