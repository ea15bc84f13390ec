/*
 * Tests the city list screen with weather fetched from the server named by the liveweather.server
 * property: cities are added from the text box or the autocomplete list and stored, a menu refresh
 * or a resume fetches again only when the last fetch is more than fifteen minutes old, a long
 * press offers removal, and a row tap opens the main screen. start stores the cities before
 * building the activity and waits until the list shows one row for each, because the rows are
 * filled by background fetches. Later waits poll the progress bar, a toast or the row count the
 * same way.
 */
package braberex.liveweatherwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import braberex.liveweatherwidget.activity.ListCityActivity;
import braberex.liveweatherwidget.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import unnamed.CityLocator;
import unnamed.CityWeather;
import unnamed.WeatherLoader;
import unnamed.WeatherUtils;

/**
 * The city list adds, refreshes, removes and opens cities, fetched from the
 * stand-in server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListCityActivityTest extends ServerTest {
    /**
     * Kept so a test can pause, resume or destroy the activity it started.
     */
    private ActivityController<ListCityActivity> controller;

    private ListCityActivity start(String... stored) {
        for (String city : stored) {
            WeatherUtils.addStoredCity(RuntimeEnvironment.getApplication(), city);
        }
        controller = Robolectric.buildActivity(ListCityActivity.class).setup();
        ListCityActivity activity = controller.get();
        // With nothing stored the wait is met at once, since rows reports 0 while no adapter is
        // set.
        waitFor(() -> rows(activity) == stored.length);
        return activity;
    }

    private static int rows(ListCityActivity activity) {
        ListView list = activity.getListView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListCityActivity activity, int position) {
        ListView list = activity.getListView();
        // Builds a new row view from the adapter rather than reading a child of the list, so it
        // works for positions that are not laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String serverTemp(Context ctx, String name) throws Exception {
        // Fetches the same city again so a row's text can be compared with what the server returns
        // now.
        return WeatherLoader.load(ctx, name, CityLocator.getCity(ctx, name)).getSource().getTemperature(ctx);
    }

    @Test
    public void typedNameAndAutoCompletePickAreStoredAndShown() throws Exception {
        ListCityActivity activity = start();
        AutoCompleteTextView input = activity.findViewById(R.id.city_to_add);
        View add = activity.findViewById(R.id.add_city_btn);
        // Blank input adds nothing.
        input.setText("  ");
        add.performClick();
        assertTrue(WeatherUtils.loadStoredCities(activity).isEmpty());

        // any case of a table name is found
        input.setText("rio de janeiro");
        add.performClick();
        waitFor(() -> rows(activity) == 1);
        input.setText("Par");
        waitFor(() -> input.getAdapter().getCount() == 1);
        // Robolectric reports the window as gone, so the view does not open the list by itself
        input.showDropDown();
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        waitFor(() -> suggestions.getChildCount() == 1);
        shadowOf(suggestions).performItemClick(0);
        waitFor(() -> rows(activity) == 2);

        // Names are stored in the order added; the suggestion is stored as picked, "Paris,FR", and
        // the box is emptied after an add.
        assertEquals(Arrays.asList("Rio De Janeiro", "Paris,FR"), WeatherUtils.loadStoredCities(activity));
        assertEquals("", input.getText().toString());
        // a listed city added again gets no second row
        input.setText("Paris,FR");
        add.performClick();
        // The repeated name still runs a fetch, so the wait is on the progress bar hiding, not on
        // a row count.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(2, rows(activity));
        View row = row(activity, 1);
        assertEquals("Paris,FR", text(row, R.id.city));
        assertEquals(serverTemp(activity, "Paris,FR"), text(row, R.id.temp));
        // Celsius is the unit when none is stored, so the server value shows as one or two digits,
        // an optional minus and °C.
        assertTrue(text(row, R.id.temp).matches("-?\\d{1,2}°C"));
        assertFalse(text(row, R.id.condition).trim().isEmpty());
        assertNotNull(((ImageView) row.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void refreshFetchesOnlyWhenOlderThanFifteenMinutes() throws Exception {
        // An empty list shows a toast; that activity is then torn down so the next start builds a
        // new one in the controller field.
        ListCityActivity empty = start();
        assertEquals(empty.getString(R.string.empty_list_city), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        ListCityActivity activity = start("Berlin");
        View progress = activity.findViewById(R.id.progressBar);
        Object first = activity.getListView().getAdapter().getItem(0);
        Field lastUpdate = ListCityActivity.class.getDeclaredField("lastUpdate");
        lastUpdate.setAccessible(true);

        // 14 minutes old is inside the limit: the progress bar still shows and hides, but the
        // adapter keeps the same item object, so nothing was fetched.
        lastUpdate.set(activity, new Date(System.currentTimeMillis() - 14 * 60000));
        shadowOf(activity).clickMenuItem(R.id.listCities);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
        assertSame(first, activity.getListView().getAdapter().getItem(0));

        // 16 minutes old is past the limit, so resuming fetches again and the row becomes a new
        // object.
        lastUpdate.set(activity, new Date(System.currentTimeMillis() - 16 * 60000));
        controller.pause().resume();
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(1, rows(activity));
        assertNotSame(first, activity.getListView().getAdapter().getItem(0));
    }

    @Test
    public void longClickOffersRemoveOrCancel() {
        ListCityActivity activity = start("Paris", "Tokyo");
        ListView list = activity.getListView();

        list.getChildAt(0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remove Paris from your cities?", text(dialog.getWindow().getDecorView(), R.id.remove_msg));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, rows(activity));

        // Robolectric prepares a dialog only when it is created, so its message is not read again
        list.getChildAt(1).performLongClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.removeCity).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, rows(activity));
        assertEquals("Paris", text(row(activity, 0), R.id.city));
        assertEquals(Collections.singletonList("Paris"), WeatherUtils.loadStoredCities(activity));
    }

    @Test
    public void removeAfterAnOfflineRefreshTakesTheRow() throws Exception {
        ListCityActivity activity = start("Paris");
        Field lastUpdate = ListCityActivity.class.getDeclaredField("lastUpdate");
        lastUpdate.setAccessible(true);
        // Date(0) makes the last fetch older than any limit, so the refresh is sure to run.
        lastUpdate.set(activity, new Date(0));
        String serverUrl = System.getProperty("liveweather.server");
        // Port 9 on the loopback address makes the fetch fail; the finally block puts the old
        // address back for later tests even if the wait throws.
        System.setProperty("liveweather.server", "http://127.0.0.1:9");
        try {
            shadowOf(activity).clickMenuItem(R.id.listCities);
            waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        } finally {
            System.setProperty("liveweather.server", serverUrl);
        }
        // The row survives the failed refresh, and removing it then deletes both the row and the
        // stored name.
        activity.getListView().getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.removeCity).performClick();
        assertEquals(0, rows(activity));
        assertTrue(WeatherUtils.loadStoredCities(activity).isEmpty());
    }

    @Test
    public void clickOpensMainActivityWithThatCity() {
        ListCityActivity activity = start("Paris", "Tokyo");
        // Tapping row 1 passes that row's CityWeather as the "meteo" extra and finishes the list
        // screen.
        shadowOf(activity.getListView()).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Tokyo", ((CityWeather) intent.getSerializableExtra("meteo")).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownNameShowsWeatherNotAvailable() {
        ListCityActivity activity = start();
        ((TextView) activity.findViewById(R.id.city_to_add)).setText("Nowhereville");
        activity.findViewById(R.id.add_city_btn).performClick();
        waitFor(() -> "Weather not available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Weather not available", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(0, rows(activity));
        assertTrue(WeatherUtils.loadStoredCities(activity).isEmpty());
    }
}
