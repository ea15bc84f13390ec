/*
 * Tests the three widget providers from widget creation through their UpdateService to the views
 * the shadow AppWidgetManager holds. Before each test the providers' static fields are cleared and
 * a GPS fix at Paris is set, so every widget starts without cached state and resolves to Paris.
 * ShadowWidgetManager passes updates made per provider on to that provider's widget ids so the
 * views change. The tests cover the repeating alarm and the disable, forecast rows, the default
 * city when there is no fix, not-available text when the server is unreachable, and one lookup at
 * a time with reuse of data younger than 30 minutes.
 */
package braberex.liveweatherwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import braberex.liveweatherwidget.activity.MainActivity;
import braberex.liveweatherwidget.widget.ClockWidgetBig;
import braberex.liveweatherwidget.widget.ForecastsWidgetBig;
import braberex.liveweatherwidget.widget.WidgetSmall;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.CityLocator;
import unnamed.CityWeather;
import unnamed.ContentItem;
import unnamed.WeatherLoader;
import unnamed.WeatherUtils;

/**
 * The three widgets, from their provider's enable and update through UpdateService and
 * WidgetLocationTask to the views their provider holds.
 */
@Config(shadows = WidgetsTest.ShadowWidgetManager.class)
public class WidgetsTest extends ServerTest {

    /** Robolectric drops updates by provider; this hands them to the provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // getAppWidgetIds returns the ids created through createWidget for this provider, and
            // the per-id overload applies the views to each of them.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * These three arrays are parallel: index w selects a provider, its layout and its
     * UpdateService.
     */
    private static final Class<?>[] PROVIDERS = {WidgetSmall.class, ClockWidgetBig.class, ForecastsWidgetBig.class};
    private static final int[] LAYOUTS = {R.layout.widget_small, R.layout.clock_widget_big, R.layout.forecasts_widget_big};
    private static final Class<?>[] SERVICES = {WidgetSmall.UpdateService.class, ClockWidgetBig.UpdateService.class, ForecastsWidgetBig.UpdateService.class};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Before
    public void locateInParis() throws Exception {
        // The providers keep state in static fields, so each is reset: boolean fields to false and
        // the others to null, which keeps one test's lookup or cached data from reaching the next.
        for (Class<?> provider : PROVIDERS) {
            for (Field field : provider.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
            }
        }
        // Recreating the views on each update makes getViewFor show the latest RemoteViews rather
        // than applying them onto old views.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Location permission, an enabled GPS provider and a last known fix at 48.85, 2.35 let the
        // widgets locate Paris.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.85);
        paris.setLongitude(2.35);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);
    }

    /**
     * Adds a widget of PROVIDERS[w] (enable and update), checks the one-second alarm and that it
     * and the update start the UpdateService, runs it and waits for the views; then the tap and
     * the disable.
     */
    private View update(int w) {
        @SuppressWarnings("unchecked")
        int id = widgets.createWidget((Class<? extends AppWidgetProvider>) PROVIDERS[w], LAYOUTS[w]);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // A repeating RTC alarm every 1000 ms is expected after the enable.
        assertEquals(1000, alarm.getIntervalMs());
        // This consumes the service start caused by the update, so the next started service can
        // only come from the alarm.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SERVICES[w].getName(), started.getComponent().getClassName());
        alarms.fireAlarm(alarm);
        // Firing the alarm sends its pending intent; waiting until a start is recorded makes the
        // comparison below meaningful.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(started.getComponent(), shadowOf(app).getNextStartedService().getComponent());

        // Robolectric only records service starts, so the service is built and run here to perform
        // the lookup.
        startService(w);
        // The city text stays empty until the lookup's result reaches the views.
        waitFor(() -> !text(widgets.getViewFor(id), R.id.city).isEmpty());
        View view = widgets.getViewFor(id);
        assertEquals("Paris", text(view, R.id.city));
        assertNotNull(((ImageView) view.findViewById(R.id.img)).getDrawable());

        view.findViewById(R.id.fastmeteoWidget).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // onDisabled must cancel the alarm, leaving none scheduled.
        widgets.getAppWidgetProviderFor(id).onDisabled(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        return view;
    }

    @SuppressWarnings("unchecked")
    private void startService(int w) {
        // This runs onCreate, then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService((Class<? extends Service>) SERVICES[w]).create().startCommand(0, 1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private CityWeather paris() throws Exception {
        // Loads Paris from the same server so that its values can be compared with what the widget
        // shows.
        return WeatherLoader.load(app, "Paris", CityLocator.getCity(app, "Paris"));
    }

    @Test
    public void smallWidgetShowsWeatherOfLocation() throws Exception {
        View view = update(0);
        CityWeather paris = paris();
        assertEquals(paris.getSource().getCondition(), text(view, R.id.condition));
        assertEquals(paris.getSource().getTemperature(app), text(view, R.id.temp));
    }

    @Test
    public void clockWidgetShowsWeatherAndTime() throws Exception {
        View view = update(1);
        assertEquals(paris().getSource().getTemperature(app), text(view, R.id.temp));
        String clock = text(view, R.id.hours) + ":" + text(view, R.id.min);
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("H:mm");
        // The minute may change between rendering and this check, so either the current minute or
        // the one before is accepted; "H" gives the hour without a leading zero.
        assertTrue(clock, clock.equals(format.format(now)) || clock.equals(format.format(now - 60000)));
    }

    @Test
    public void forecastsWidgetShowsWeatherAndFourDays() throws Exception {
        View view = update(2);
        CityWeather paris = paris();
        assertEquals(paris.getSource().getCondition(), text(view, R.id.condition));
        assertEquals(paris.getSource().getTemperature(app), text(view, R.id.temp));
        // The date row shows today's date capitalised word by word, with a trailing space.
        assertEquals(WeatherUtils.capitalizeWords(WeatherUtils.currentDateString()) + " ", text(view, R.id.date));
        // Each row holds the day, high and low text ids of one of the first four forecast days.
        int[][] ids = {{R.id.day1, R.id.highTemp1, R.id.lowTemp1}, {R.id.day2, R.id.highTemp2, R.id.lowTemp2},
                {R.id.day3, R.id.highTemp3, R.id.lowTemp3}, {R.id.day4, R.id.highTemp4, R.id.lowTemp4}};
        for (int i = 0; i < 4; i++) {
            ContentItem day = paris.getItems().get(i);
            assertEquals(day.getDayName(), text(view, ids[i][0]));
            assertEquals(day.getHighTempText(app), text(view, ids[i][1]));
            assertEquals(day.getLowTempText(app), text(view, ids[i][2]));
        }
    }

    @Test
    public void withoutLocationShowsDefaultCity() {
        // Without a last known fix, the widget shows the default city from resources.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        int id = widgets.createWidget(WidgetSmall.class, R.layout.widget_small);
        startService(0);
        waitFor(() -> !text(widgets.getViewFor(id), R.id.city).isEmpty());
        assertEquals(app.getString(R.string.default_city_value), text(widgets.getViewFor(id), R.id.city));
    }

    @Test
    public void unreachableServiceShowsNotAvailable() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing it at once leaves a port where connections
        // are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("liveweather.server", "http://127.0.0.1:" + closedPort);
        try {
            // Ordered like PROVIDERS; the small widget shows the short not-available text.
            int[] na = {R.string.meteo_na, R.string.meteo_na_short, R.string.meteo_na};
            for (int w = 0; w < 3; w++) {
                int id = widgets.createWidget((Class<? extends AppWidgetProvider>) PROVIDERS[w], LAYOUTS[w]);
                startService(w);
                waitFor(() -> !text(widgets.getViewFor(id), R.id.city).isEmpty());
                assertEquals(app.getString(na[w]), text(widgets.getViewFor(id), R.id.city));
            }
        } finally {
            // Restored in finally so later tests reach the working server.
            System.setProperty("liveweather.server", server.getUrl());
        }
    }

    /**
     * A second update while a lookup runs starts no second task; fresh data is shown again without
     * one; data older than 30 minutes is looked up again.
     */
    @Test
    public void oneLookupAtATimeAndFreshDataReused() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // From here each AsyncTask's work is queued in tasks without running, so the list's size
        // counts the lookups started.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        for (int w = 0; w < 3; w++) {
            int id = widgets.createWidget((Class<? extends AppWidgetProvider>) PROVIDERS[w], LAYOUTS[w]);
            startService(w);
            startService(w);
            // Two starts add only one task because the second sees a lookup in progress; the list
            // keeps earlier providers' tasks, so w + 1 is expected.
            assertEquals(w + 1, tasks.size());
            Thread lookup = new Thread(tasks.get(w));
            lookup.start();
            // Running the task on its own thread and joining it finishes the background part;
            // waitFor then delivers the result on the main looper.
            lookup.join();
            waitFor(() -> !text(widgets.getViewFor(id), R.id.city).isEmpty());

            startService(w);
            // With fresh data, a restart reuses it and queues no task.
            assertEquals(w + 1, tasks.size());
            assertEquals("Paris", text(widgets.getViewFor(id), R.id.city));

            Field lastUpdate = PROVIDERS[w].getDeclaredField("lastUpdate");
            lastUpdate.setAccessible(true);
            // Setting lastUpdate 31 minutes back puts the data past the 30-minute limit, so the
            // next start queues a new lookup.
            lastUpdate.set(null, new Date(System.currentTimeMillis() - 31 * 60000));
            startService(w);
            assertEquals(w + 2, tasks.size());
            // while that lookup runs, the widget keeps what it shows
            startService(w);
            assertEquals("Paris", text(widgets.getViewFor(id), R.id.city));
            // The queued lookup never runs; removing it brings the list back to w + 1 entries, so
            // the next provider's task lands at index w + 1.
            tasks.remove(w + 1);
        }
    }
}
