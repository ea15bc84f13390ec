/*
 * Drives the world and country map activities with synthetic taps, menu clicks and dialog buttons,
 * and checks what they load from the weather server that ServerTest starts. Taps are aimed the way
 * the maps place markers: by latitude and longitude on the world map, and by "Name;x;y" offsets
 * from the centred drawable on the country map. Loads started during setup or recreate are held by
 * holdingLoads until layout is done, and waitFor then runs the main looper until the progress bar
 * hides. The number of markers is read reflectively from the map view to show whether a refresh
 * cleared or duplicated them.
 */
package braberex.liveweatherwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import braberex.liveweatherwidget.activity.MainActivity;
import braberex.liveweatherwidget.activity.MapCountryActivity;
import braberex.liveweatherwidget.activity.MapWorldActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.City;
import unnamed.CityLocator;
import unnamed.CityWeather;
import unnamed.ContentItem;
import unnamed.WeatherInfo;
import unnamed.WeatherUtils;

/**
 * The world map and the country map: markers loaded from the stand-in server, refresh, the add-city
 * dialog, taps on markers, the city dialog with its first-item fallback, and a restore.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsTest extends ServerTest {
    /**
     * The application context used for stored cities, resources and city lookups in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void worldMapLoadsStoredCitiesRefreshesAddsAndOpensTappedCity() throws Exception {
        // Stored before setup so the world map's first load already includes Paris.
        WeatherUtils.addStoredCity(app, "Paris");
        ActivityController<MapWorldActivity> controller = Robolectric.buildActivity(MapWorldActivity.class);
        // Holding the loads until setup has laid out the window means the markers are placed on a
        // map that already has a size.
        holdingLoads(controller::setup);
        MapWorldActivity activity = controller.get();
        View map = activity.findViewById(R.id.mapWorld);
        View progress = activity.findViewById(R.id.progressBar);
        waitFor(() -> progress.getVisibility() == View.GONE);
        // tapCity computes pixels from the map's size, so a zero-sized map would put every tap at
        // the origin.
        assertTrue(map.getWidth() > 0);
        tapCity(map, "Paris");
        assertOpens(activity, "Paris");
        // Two pixels inside the bottom-right corner hits no marker, so no activity starts.
        tap(map, map.getWidth() - 2, map.getHeight() - 2);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // within 15 minutes a refresh only shows the progress bar; the markers stay
        shadowOf(activity).clickMenuItem(R.id.refreshMapWorld);
        // The bar is visible right after the click, yet the tap below still finds Paris, so the
        // old markers were kept.
        assertEquals(View.VISIBLE, progress.getVisibility());
        tapCity(map, "Paris");
        assertOpens(activity, "Paris");
        waitFor(() -> progress.getVisibility() == View.GONE);

        // The blank entry goes first and must store nothing; the lowercase name is stored
        // capitalised, as the list at 89 requires.
        for (String typed : new String[] {"  ", "new york"}) {
            shadowOf(activity).clickMenuItem(R.id.addMenu);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.commentText)).setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work the positive button posts before the next dialog is opened.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("Paris", "New York"), WeatherUtils.loadStoredCities(app));
        // The New York marker only exists once its load has finished.
        waitFor(() -> progress.getVisibility() == View.GONE);
        tapCity(map, "New York");
        assertOpens(activity, "New York");
    }

    @Test
    public void countryMapShowsCityDialogsRefreshesAndSurvivesRestore() throws Exception {
        // The extras give the map drawable, the string array of "Name;x;y" entries and the title
        // string that the activity reads.
        Intent france = new Intent(app, MapCountryActivity.class).putExtra("countryDrawable", R.drawable.map_france)
                .putExtra("arrayCountry", R.array.france).putExtra("nameCountry", R.string.map_france);
        ActivityController<MapCountryActivity> controller = Robolectric.buildActivity(MapCountryActivity.class, france);
        holdingLoads(controller::setup);
        MapCountryActivity activity = controller.get();
        View progress = activity.findViewById(R.id.progressBar);
        waitFor(() -> progress.getVisibility() == View.GONE);
        View map = activity.findViewById(R.id.mapCountry);
        // The top-left corner holds no marker, so no dialog opens.
        tap(map, 1, 1);
        assertNull(ShadowDialog.getLatestDialog());

        // a tap on each city opens its dialog; show details opens the main screen on it
        String[] cities = app.getResources().getStringArray(R.array.france);
        for (String city : cities) {
            Dialog dialog = tapCountryCity(map, city);
            // split(";")[0] keeps only the name part of an entry such as "Name;x;y".
            CityWeather shown = showDetails(activity, dialog, city.split(";")[0]);
            // Identity comparison is enough here because city is the same String object taken from
            // the cities array, so only the first entry gets the detailed checks.
            if (city == cities[0]) {
                assertEquals(shown.getName(), text(dialog, R.id.city));
                assertEquals(shown.getSource().getTemperature(app), text(dialog, R.id.temp));
                // The condition text is shown with a trailing space.
                assertEquals(shown.getSource().getCondition() + " ", text(dialog, R.id.condition));
                assertEquals(shown.getSource().getDayName(), text(dialog, R.id.day));
                assertNotNull(((ImageView) dialog.findViewById(R.id.img)).getDrawable());
            }
        }

        // within 15 minutes a refresh keeps the markers; after a resume it loads them again, once each
        shadowOf(activity).clickMenuItem(R.id.refreshMapCountry);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Within 15 minutes the refresh leaves the marker count unchanged.
        assertEquals(cities.length, markers(map));
        waitFor(() -> progress.getVisibility() == View.GONE);
        // Pausing and resuming makes the next refresh reload: the markers drop to 0 at once and
        // return to the array's length, with no duplicates.
        controller.pause().resume();
        shadowOf(activity).clickMenuItem(R.id.refreshMapCountry);
        assertEquals(0, markers(map));
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(cities.length, markers(map));

        // a restore keeps the country and its markers without fetching again
        holdingLoads(controller::recreate);
        activity = controller.get();
        map = activity.findViewById(R.id.mapCountry);
        // The title comes from the nameCountry string resource in the intent.
        assertEquals("France", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(cities.length, markers(map));

        // current weather without condition or icon: the dialog takes them from the first day
        WeatherInfo now = new WeatherInfo();
        now.setCityName("Nice");
        // The value is 290.15 K, and 290.15 − 273.15 = 17, which gives the "17°C" checked below.
        now.setTemp(290.15);
        WeatherInfo[] forecast = new WeatherInfo[2];
        for (int i = 0; i < 2; i++) {
            forecast[i] = new WeatherInfo();
            // Timestamps are in seconds, one day (86400 s) apart, starting tomorrow.
            forecast[i].setTimestamp(System.currentTimeMillis() / 1000 + (i + 1) * 86400);
            forecast[i].setDescription("light rain");
            forecast[i].setIcon("10d");
        }
        CityWeather nice = now.toCityWeather();
        nice.setItems(ContentItem.nextDays(forecast));
        // showMeteo opens the dialog directly, without a tap.
        activity.showMeteo(nice);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "light rain" from the first forecast day shows capitalised word by word, with the
        // dialog's trailing space.
        assertEquals("Light Rain ", text(dialog, R.id.condition));
        assertEquals("17°C", text(dialog, R.id.temp));
        assertNotNull(((ImageView) dialog.findViewById(R.id.img)).getDrawable());
        showDetails(activity, dialog, "Nice");

        // the restored markers still answer taps
        showDetails(activity, tapCountryCity(map, cities[0]), "Paris");
    }

    @Test
    public void mapLoadsThatFailedLoadAgainOnRefresh() throws Exception {
        WeatherUtils.addStoredCity(app, "Paris");
        ActivityController<MapWorldActivity> world = Robolectric.buildActivity(MapWorldActivity.class);
        ActivityController<MapCountryActivity> country = Robolectric.buildActivity(MapCountryActivity.class);
        System.setProperty("liveweather.server", "http://127.0.0.1:9");
        try {
            world.setup();
            waitFor(() -> world.get().getProgressBar().getVisibility() == View.GONE);
            assertEquals(app.getString(R.string.meteo_na), ShadowToast.getTextOfLatestToast());
            country.setup();
            waitFor(() -> country.get().getProgressBar().getVisibility() == View.GONE);
        } finally {
            System.setProperty("liveweather.server", server.getUrl());
        }
        View map = country.get().findViewById(R.id.mapCountry);
        assertEquals(0, markers(map));
        shadowOf(country.get()).clickMenuItem(R.id.refreshMapCountry);
        waitFor(() -> country.get().getProgressBar().getVisibility() == View.GONE);
        assertEquals(app.getResources().getStringArray(R.array.france).length, markers(map));

        shadowOf(world.get()).clickMenuItem(R.id.refreshMapWorld);
        waitFor(() -> world.get().getProgressBar().getVisibility() == View.GONE);
        tapCity(world.get().findViewById(R.id.mapWorld), "Paris");
        assertOpens(world.get(), "Paris");
    }

    /**
     * Runs a lifecycle step with the weather loads it starts held until its window is laid out:
     * on a device the first frame comes before any answer, while Robolectric lays out later.
     */
    private static void holdingLoads(Runnable step) {
        // While the executor is overridden, each AsyncTask's work is queued in held instead of
        // running.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            step.run();
        } finally {
            // Done in finally, so tasks started later run normally even if the step throws.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The held work goes to the real thread pool; waitFor later delivers the results on the
        // main looper.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
    }

    /** Taps the world map where a city's marker is placed by latitude and longitude. */
    private void tapCity(View map, String name) {
        City city = CityLocator.getCity(app, name);
        // The latitude and longitude from CityLocator are turned into a pixel for the map's
        // current size.
        int[] at = WeatherUtils.toMapPixel(map.getWidth(), map.getHeight(), city.getLatitude(), city.getLongitude());
        // The tap lands 2 px right of and below the marker's computed point, the same inset used
        // for the corner tap.
        tap(map, at[0] + 2, at[1] + 2);
    }

    /** Taps the country map at an entry "Name;x;y" of its array, the drawable being centred unscaled. */
    private Dialog tapCountryCity(View map, String entry) {
        // The drawable is decoded only for its pixel size; it is always the France map, whatever
        // the entry.
        Bitmap drawable = BitmapFactory.decodeResource(app.getResources(), R.drawable.map_france);
        String[] fields = entry.split(";");
        // The drawable is centred unscaled, so its left edge is half the view's width minus half
        // the bitmap's. For example, a 1080 px view and a 600 px bitmap give 240, and the entry's
        // x is added to that.
        tap(map, map.getWidth() / 2 - drawable.getWidth() / 2 + Float.parseFloat(fields[1]),
                map.getHeight() / 2 - drawable.getHeight() / 2 + Float.parseFloat(fields[2]));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog left over from an earlier tap would fail here if it had been dismissed.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, with the same down and event time and no meta state; the
        // maps react to it, as the tests show.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static void assertOpens(Activity activity, String city) {
        // getNextStartedActivity consumes the intent, so each start is checked once and the next
        // call sees the following start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(city, ((CityWeather) intent.getSerializableExtra("meteo")).getName());
    }

    private static CityWeather showDetails(Activity activity, Dialog dialog, String city) {
        dialog.findViewById(R.id.showDetails).performClick();
        // Peeking first keeps the intent for the return value, because assertOpens then consumes
        // it.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertOpens(activity, city);
        return (CityWeather) intent.getSerializableExtra("meteo");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The markers are kept privately; their count shows whether a load duplicated them. */
    private static int markers(View map) throws Exception {
        // getDeclaredField looks only at fields declared by the view's exact runtime class.
        Field field = map.getClass().getDeclaredField("meteosByRect");
        field.setAccessible(true);
        return ((Map<?, ?>) field.get(map)).size();
    }
}
