/*
 * Starts MainActivity from the app's launcher intent with native graphics, waits for the default
 * city's card image and compares the four forecast days with a new fetch. It then writes a PNG of
 * the window and a text summary into the folder given by the screenshot.dir property, target/start
 * without it. Next it taps the forecast strip at computed x positions, once at its laid-out width
 * and once after a relayout at half that width, and checks that the toast names the expected day.
 * Last, two menu items each start their screen.
 */
package braberex.liveweatherwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import braberex.liveweatherwidget.activity.CategoryActivity;
import braberex.liveweatherwidget.activity.ListCityActivity;
import braberex.liveweatherwidget.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.CityLocator;
import unnamed.CityWeather;
import unnamed.ContentItem;
import unnamed.WeatherLoader;
import unnamed.WeatherUtils;

/**
 * The launcher shows the default city's card and next four days, fetched from the stand-in
 * server; a tap on a day and the menu. Also writes what the screen shows to target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends ServerTest {

    @Test
    public void launcherShowsDefaultCityCardAndFourDays() throws Exception {
        // The launch intent comes from the manifest, so this also checks that MainActivity is the
        // launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        // Setup asks for fine location before anything else is checked.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ImageView card = activity.findViewById(R.id.card);
        waitFor(() -> card.getDrawable() != null);

        assertEquals("Surat", activity.getTitle().toString());
        assertNotNull(card.getDrawable());
        // reverseGeocode with no location gives the default city, fetched again here to read its
        // days.
        CityWeather shown = WeatherLoader.load(activity, "Surat", CityLocator.reverseGeocode(activity, null));
        List<ContentItem> days = shown.getItems();
        assertEquals(4, days.size());

        View decor = activity.getWindow().getDecorView();
        // The decor view has its size after setup, so the bitmap matches the window; a zero size
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/start"));
        dir.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(dir, "main_screen.png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, png));
        }
        try (PrintWriter text = new PrintWriter(new File(dir, "main_screen.txt"), "UTF-8")) {
            text.println("City: " + activity.getTitle());
            text.println("Now: " + shown.getSource().getTemperature(activity) + ", " + shown.getSource().getCondition()
                    + ", humidity " + shown.getSource().getHumidity() + ", wind " + shown.getSource().getWind());
            for (ContentItem day : days) {
                text.println(day.getDayName() + ": " + day.getCondition() + ", " + day.getHighTempText(activity)
                        + " / " + day.getLowTempText(activity));
            }
        }

        // a tap on the first day's icon shows that day
        View forecasts = activity.findViewById(R.id.forecasts);
        // The taps assume 10 dp padding on each side and four day columns in the width left
        // between; one eighth of that inner width is the middle of the first column, so an inner
        // width of 800 px gives x = left + pad + 100.
        float x = forecasts.getLeft() + WeatherUtils.dpToPx(activity, 10) + (forecasts.getWidth() - 2 * WeatherUtils.dpToPx(activity, 10)) / 8;
        float y = WeatherUtils.dpToPx(activity, 40);
        long now = SystemClock.uptimeMillis();
        // Touch coordinates are relative to the view, so the left offset added above is taken off
        // again.
        forecasts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - forecasts.getLeft(), y, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(days.get(0).getDayName() + ": "));
        // laid out anew at half the width (as on a rotation), a tap on the second day shows that day
        int half = forecasts.getWidth() / 2;
        // Measuring, laying out and drawing at the new width lets the view work out its columns
        // from the new size before the tap.
        forecasts.measure(View.MeasureSpec.makeMeasureSpec(half, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(forecasts.getHeight(), View.MeasureSpec.EXACTLY));
        forecasts.layout(forecasts.getLeft(), forecasts.getTop(), forecasts.getLeft() + half, forecasts.getBottom());
        forecasts.draw(new Canvas(bitmap));
        float pad = WeatherUtils.dpToPx(activity, 10);
        // Three eighths of the inner width is the middle of the second of four columns: with half
        // = 400 and pad = 20, x = 20 + 3 × 360 / 8 = 155.
        forecasts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pad + 3 * (half - 2 * pad) / 8, y, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(days.get(1).getDayName() + ": "));

        // Each menu click is followed at once by reading its started intent, since the intents are
        // taken off the queue in order.
        shadowOf(activity).clickMenuItem(R.id.listCities);
        assertEquals(ListCityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.world);
        assertEquals(CategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
