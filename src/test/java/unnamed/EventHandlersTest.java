/*
 * Sends named events through a JS engine session and also calls the handlers directly, then checks
 * what reached the blur listener, the analytics tracker and the media state. The blur listener
 * writes each call as text into a list. The tracker's event list comes from a static getter, so
 * its contents and its enabled flag are cleared or restored by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The event handlers, as a JS engine session calls them. */
@RunWith(RobolectricTestRunner.class)
public class EventHandlersTest {
    /**
     * JUnit makes a fresh test instance for each method, so every test starts with this list
     * empty.
     */
    private final List<String> blur = new ArrayList<>();
    private final BlurListener listener = new BlurListener() {
        @Override
        public void setTransparentBackground(boolean transparent) {
            blur.add("transparent " + transparent);
        }

        @Override
        public void setBlur(boolean on, float radius) {
            blur.add("blur " + on + " " + radius);
        }
    };

    @Test
    public void sessionEventsReachTheHandlers() {
        Application app = RuntimeEnvironment.getApplication();
        JsEngineSession session = new EngineSession().createSession();
        session.addListener("blur", new BlurEventHandler(listener));
        session.addListener("event", new AnalyticsEventHandler(app));
        List<String> events = AnalyticsManager.getEventTracker().events;
        events.clear();

        // The values arrive as strings: "1" must turn both flags on, and "2.5" must become the
        // float radius. The expected order is the transparency call first, then the blur call.
        session.sendEvent("blur", Map.of("transparentBackground", "1", "blur", "1", "blurRadius", "2.5"));
        session.sendEvent("event", Map.of("eventName", "shown", "eventId", "7"));
        // The tracker is reached through a static getter and outlives this test, so it is switched
        // back on right after the "hidden" event is dropped.
        AnalyticsManager.getEventTracker().enabled = false;
        session.sendEvent("event", Map.of("eventName", "hidden"));
        AnalyticsManager.getEventTracker().enabled = true;

        assertEquals(List.of("transparent true", "blur true 2.5"), blur);
        // Only the event sent while tracking was on is kept, written as name and id joined by a
        // slash.
        assertEquals(List.of("shown/7"), events);
    }

    @Test
    public void blurKeepsRadiusZeroOnABadNumber() {
        // The handler is given no session. "wide" does not parse, so the radius stays 0.0, and the
        // missing transparency key reads as false.
        new BlurEventHandler(listener).handle(null, Map.of("blur", "1", "blurRadius", "wide"));
        // The expected output shows that the text "true" does not switch transparency on. With no
        // blur key, blur is off with radius 0.0.
        new BlurEventHandler(listener).handle(null, Map.of("transparentBackground", "true"));
        assertEquals(List.of("transparent false", "blur true 0.0", "transparent false", "blur false 0.0"), blur);
    }

    @Test
    public void mediaHandlersFollowTheirKeys() {
        MediaController media = new MediaController();
        // With cancel and stop present the state is "stopped"; with stop and start present, start
        // wins.
        new PlaybackStateHandler().handle(media, Map.of("cancel", "", "stop", ""));
        assertEquals("stopped", media.getPlayback().state);
        new PlaybackStateHandler().handle(media, Map.of("stop", "", "start", ""));
        assertEquals("started", media.getPlayback().state);

        new SetEnabledHandler().handle(media, Map.of("start", ""));
        assertTrue(media.active);
        // Unlike the playback handler, stop outweighs start here, so the controller ends up
        // inactive.
        new SetEnabledHandler().handle(media, Map.of("stop", "", "start", ""));
        assertFalse(media.active);

        RequestState state = new RequestState();
        state.counter.value = 4;
        StateResetter.INSTANCE.apply(state);
        assertEquals(0, state.counter.value);
    }
}
