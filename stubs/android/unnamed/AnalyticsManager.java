// Plain stand-in for the ad SDK's internal analytics: crash reports and events go to logcat, and
// the events are kept in order.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class AnalyticsManager {
    private static Tracker tracker;
    private static EventTracker eventTracker;
    private static UiThreadExecutor executor;

    private AnalyticsManager() {
    }

    static synchronized void initialize() {
        if (tracker == null) {
            tracker = new Tracker();
            eventTracker = new EventTracker();
            executor = new UiThreadExecutor();
        }
    }

    static synchronized Tracker getTracker() {
        initialize();
        return tracker;
    }

    static synchronized EventTracker getEventTracker() {
        initialize();
        return eventTracker;
    }

    static synchronized UiThreadExecutor getUiThreadExecutor() {
        initialize();
        return executor;
    }

    static final class Tracker {
        void report(Throwable throwable, String where) {
            Log.w("Ads", "Exception in " + where, throwable);
        }
    }

    static final class EventTracker {
        boolean enabled = true;
        final List<String> events = new ArrayList<>();

        boolean isEnabled(Context context) {
            return this.enabled;
        }

        synchronized void logEvent(Context context, String eventName, String eventId) {
            this.events.add(eventName + "/" + eventId);
            Log.i("Ads", "Event " + eventName + " (" + eventId + ")");
        }
    }
}
