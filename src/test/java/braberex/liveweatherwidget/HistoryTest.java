/*
 * Covers the records map and the history screen: tapping a record's marker opens a dialog with
 * city, day, temperature and details in the stored unit, the history entries start the hot or cold
 * map and a filterable city list, and the average temperatures chart is read by catching
 * Canvas.drawText. The unit lives in "mypref" and is read when a dialog or chart is built, so
 * setUnit has to come before the dialog is shown again or the chart rebuilt. Managed dialogs are
 * dropped with forgetDialog before each new show so that they are built anew.
 */
package braberex.liveweatherwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import braberex.liveweatherwidget.activity.AverageTempsActivity;
import braberex.liveweatherwidget.activity.HistoryActivity;
import braberex.liveweatherwidget.activity.MapHistoryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.WeatherUtils;

/** The records map and the history screen with the average temperatures chart. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * commit writes synchronously, so the very next dialog or chart built reads the new unit.
     */
    private static void setUnit(Context ctx, String unit) {
        ctx.getSharedPreferences("mypref", 0).edit().putString("temp_unit", unit).commit();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's showDialog prepares a managed dialog only when it creates it (and leaves out
     * onPrepareDialog(id, dialog, args) without args); the framework prepares it on every show.
     */
    private static int forgetDialog(Activity activity) {
        int id = shadowOf(activity).getLastShownDialogId();
        activity.removeDialog(id);
        return id;
    }

    /** Taps the record's marker (its dot, placed from latitude/longitude) and returns the dialog. */
    private static Dialog tap(Activity activity, double lat, double lon) {
        View map = activity.findViewById(R.id.mapHistory);
        // Uses the same conversion as the map, so the point follows the view's laid-out size; the
        // touch lands 2 px right of and below it.
        int[] p = WeatherUtils.toMapPixel(map.getWidth(), map.getHeight(), lat, lon);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0] + 2, p[1] + 2, 0));
        // Returns the latest dialog even when the tap opened none, so callers check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recordMarkerOpensDialogInChosenUnit() throws Exception {
        ActivityController<MapHistoryActivity> hotMap = Robolectric.buildActivity(MapHistoryActivity.class).setup();
        Activity hot = hotMap.get();
        Dialog dialog = tap(hot, 36.46, -116.87);
        assertTrue(dialog.isShowing());
        assertEquals("Death Valley", text(dialog, R.id.city));
        assertEquals("Thu 10 Jul 1913", text(dialog, R.id.day));
        assertEquals("56.7°C", text(dialog, R.id.temp));
        assertTrue(text(dialog, R.id.details).startsWith("Furnace Creek Ranch"));

        setUnit(hot, "F");
        dialog.dismiss();
        forgetDialog(hot);
        // 56.7 × 9/5 + 32 = 134.06, shown rounded to a whole degree, while the Celsius value keeps
        // one decimal.
        assertEquals("134°F", text(tap(hot, 36.46, -116.87), R.id.temp));

        // false selects the cold records; the hot map above was built without the extra and showed
        // the hottest record, so an absent extra means hot.
        Intent cold = new Intent().putExtra("MAP_HISTORY_TYPE", false);
        Activity coldMap = Robolectric.buildActivity(MapHistoryActivity.class, cold).setup().get();
        dialog = tap(coldMap, -78.46, 106.84);
        assertEquals("Vostok Station", text(dialog, R.id.city));
        assertEquals("-129°F", text(dialog, R.id.temp));
        // no record at the top left corner: nothing opens
        dialog.dismiss();
        // Latitude 90 and longitude -180 give the top left corner of the map.
        tap(coldMap, 90, -180);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a return to the map loads the records anew, not once more on top
        hotMap.pause().resume();
        Field records = MapHistoryActivity.class.getDeclaredField("meteos");
        records.setAccessible(true);
        assertEquals(hot.getResources().getStringArray(R.array.hottest).length, ((List<?>) records.get(hot)).size());
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void historyOpensMapsAndFilteredAverages() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        activity.findViewById(R.id.hotLayout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapHistoryActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("MAP_HISTORY_TYPE", false));
        activity.findViewById(R.id.coldLayout).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("MAP_HISTORY_TYPE", true));

        activity.findViewById(R.id.averageLayout).performClick();
        // The averages entry shows a managed dialog; forgetting it and showing it with a Bundle
        // gets its list and filter built for this show.
        activity.showDialog(forgetDialog(activity), new Bundle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list);
        TextView filter = dialog.findViewById(R.id.city_to_display);
        assertEquals(16, list.getAdapter().getCount());
        // The filter matches names by prefix, ignoring case: "b" keeps three, "pA" keeps Paris,
        // "ris" keeps none and clearing it brings back all 16.
        filter.setText("b");
        assertEquals(List.of("Beijing", "Berlin", "Buenos Aires"), rows(list));
        filter.setText("ris"); // a prefix, not a substring
        assertEquals(0, list.getAdapter().getCount());
        filter.setText("");
        assertEquals(16, list.getAdapter().getCount());
        filter.setText("pA");
        assertEquals(List.of("Paris"), rows(list));
        // Clicking the one row left after filtering passes that city's name under "#city#".
        list.performItemClick(null, 0, 0);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AverageTempsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Paris", started.getStringExtra("#city#"));

        // chart: January high 7.6, low 3.2, average 5.4, then in Fahrenheit
        assertTrue(chart(started).containsAll(List.of("Paris", "Jan", "Dec", "7.6°", "3.2°", "5.4°", "25.6°", "16.5°")));
        // laid out just above its margins, the chart still draws July's high above January's
        Map<String, Float> heights = chartHeights(started, (int) WeatherUtils.dpToPx(activity, 40) + 40);
        assertTrue(heights.get("25.6°") < heights.get("7.6°"));
        setUnit(activity, "F");
        // Each value is converted and rounded to a whole degree before printing one decimal: 7.6 →
        // 45.68 → 46.0, 3.2 → 37.76 → 38.0, 5.4 → 41.72 → 42.0, 25.6 → 78.08 → 78.0, 16.5 → 61.7 →
        // 62.0.
        assertTrue(chart(started).containsAll(List.of("46.0°", "38.0°", "42.0°", "78.0°", "62.0°")));
    }

    /** The city shown, then the texts the chart draws. */
    private static List<String> chart(Intent intent) {
        AverageTempsActivity avg = Robolectric.buildActivity(AverageTempsActivity.class, intent).setup().get();
        List<String> drawn = new ArrayList<>();
        drawn.add(((TextView) avg.findViewById(R.id.city)).getText().toString());
        // The anonymous Canvas overrides only drawText, so lines and shapes go to an unbacked
        // canvas and only the texts are recorded, in draw order, after the city name added first.
        avg.findViewById(R.id.averageTemps).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    /** The height at which the chart, laid out that high, draws each text. */
    private static Map<String, Float> chartHeights(Intent intent, int height) {
        AverageTempsActivity avg = Robolectric.buildActivity(AverageTempsActivity.class, intent).setup().get();
        View chart = avg.findViewById(R.id.averageTemps);
        // The width comes from the activity's own layout; measuring and laying out again with an
        // exact height changes only the height before drawing.
        int width = chart.getWidth();
        chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, width, height);
        Map<String, Float> drawn = new HashMap<>();
        chart.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Keyed by text, so a text drawn twice keeps only its last y.
                drawn.put(text, y);
            }
        });
        return drawn;
    }

    @Test
    public void averagesWithoutDataShowNothing() {
        // With only the city name in the intent the title is empty and the chart draws no text, so
        // the list holds just that one empty string.
        assertEquals(List.of(""), chart(new Intent().putExtra("#city#", "Paris")));
    }
}
