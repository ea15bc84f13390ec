/*
 * Checks the help screen's three pages: a swipe made of touch events on the page's WebView turns
 * to page 2 and loads its text, and direct onFling calls probe the distance, vertical travel and
 * speed limits and the wrap at both ends. The help field builds a new activity for each test
 * method, so every test starts on page 1.
 */
package braberex.liveweatherwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import braberex.liveweatherwidget.activity.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Three help pages, swipes change the page with wrap-around, indicator "n/3". */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    private HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

    private static MotionEvent at(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Flings from (300, 300) by (dx, dy) with the given horizontal speed and returns the indicator
     * afterwards; the steps in swipeThresholdsAndWrap share one activity, so each expects the page
     * left by the one before.
     */
    private String fling(float dx, float dy, float speed) {
        help.onFling(at(MotionEvent.ACTION_DOWN, 300, 300), at(MotionEvent.ACTION_UP, 300 + dx, 300 + dy), speed, 0);
        return ((TextView) help.findViewById(R.id.pages)).getText().toString();
    }

    @Test
    public void swipeOnPageTurnsIt() {
        WebView page = (WebView) ((ViewGroup) help.findViewById(R.id.content_layout)).getChildAt(0);
        assertEquals("1/3", ((TextView) help.findViewById(R.id.pages)).getText().toString());
        assertEquals(help.getString(R.string.help1_txt), shadowOf(page).getLastLoadDataWithBaseURL().data);

        // a quick right-to-left swipe on the page, as touch events
        long down = SystemClock.uptimeMillis();
        // Five moves of 60 px, 10 ms apart, then the lift at x = 100 cover 300 px in 60 ms, enough
        // distance and speed for a fling.
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, 300, 0));
        for (int i = 1; i <= 5; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, 400 - 60 * i, 300, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals("2/3", ((TextView) help.findViewById(R.id.pages)).getText().toString());
        assertEquals(help.getString(R.string.help2_txt), shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void swipeThresholdsAndWrap() {
        assertEquals("3/3", fling(100, 0, 500)); // left to right from the first page wraps to the last
        assertEquals("1/3", fling(-100, 0, 500)); // right to left from the last wraps to the first
        assertEquals("1/3", fling(-100, 251, 500)); // too much vertical travel
        assertEquals("1/3", fling(-60, 0, 500)); // too short
        assertEquals("1/3", fling(-100, 0, 100)); // too slow
        // The limits pass just past their edges: 61 px across, 250 px of vertical travel and a
        // speed of 101 in either sign still turn the page, against 60, 251 and 100 above.
        assertEquals("2/3", fling(-61, 250, -101));
        assertEquals("1/3", fling(61, -250, 101));
    }
}
