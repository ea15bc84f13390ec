/*
 * Shows a list of HistoryMeteo entries on a map. setMeteos supplies the list, and the first
 * onMeasure, once width and height are known, calls populatePositions to store each entry under a
 * hit rectangle around its marker and label. onDraw recomputes each position with the same
 * WeatherUtils.toMapPixel call and draws the dot, the name and the formatted temperature. A touch
 * inside a rectangle hands that entry to the activity. Only the first measure builds rectangles,
 * so a list set later appears only after populatePositions is called again.
 */
package braberex.liveweatherwidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import braberex.liveweatherwidget.activity.MapHistoryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import unnamed.HistoryMeteo;
import unnamed.WeatherUtils;

/**
 * Draws each history entry as a red dot with city name and temperature, placed by
 * WeatherUtils.toMapPixel from latitude and longitude.
 */
public class MapHistoryView extends View {

    private int width;
    private int height;
    /**
     * setMeteos replaces this list by reference; it is read only when populatePositions runs.
     */
    private ArrayList<HistoryMeteo> meteos = new ArrayList<>();
    /**
     * Holds only the entries that are drawn and hit-tested; the list is not drawn directly.
     */
    private HashMap<RectF, HistoryMeteo> meteosByRect = new HashMap<>();

    private Paint markerPaint;
    private Paint textPaint;
    private Paint secondaryTextPaint;
    private MapHistoryActivity activity;
    /**
     * Limits the automatic populatePositions call to the first measure pass.
     */
    private boolean loaded = false;

    public MapHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setMapHistoryActivity(MapHistoryActivity activity) {
        this.activity = activity;
    }

    public void setMeteos(ArrayList<HistoryMeteo> meteos) {
        this.meteos = meteos;
    }

    /**
     * Entries already in the map are skipped. Rectangles use the current width and height, so this
     * must run after measuring.
     */
    public void populatePositions() {
        for (HistoryMeteo meteo : meteos) {
            if (!meteosByRect.containsValue(meteo)) {
                meteosByRect.put(computeRect(meteo), meteo);
            }
        }
        invalidate();
    }

    /**
     * The rectangle spans from 4 left and 8 above the label anchor to 20 past the text end and 27
     * below. Example: x = 100, y = 50, cityWidth 40 and width 400 give 110 + 40 ≤ 400, so there is
     * no flip and the rectangle is (96,42,160,77).
     */
    private RectF computeRect(HistoryMeteo meteo) {
        int[] position = WeatherUtils.toMapPixel(width, height, meteo.getLatitude(), meteo.getLongitude());
        int x = position[0];
        int y = position[1];

        String city = meteo.getName();
        float cityWidth = textPaint.measureText(city);

        // A label that would pass the right edge moves to the left of the dot; one named city is
        // always moved this way.
        if ((x + 10) + (textPaint.measureText(city)) > width || "Seville".equals(city)) {
            x = (int) (x - (6.0f + cityWidth));
        }
        // For this named city, the label is pulled left by about half its width and dropped 15
        // pixels.
        if ("El Azizia".equals(city)) {
            x = (int) (x - (cityWidth / 2.0f - 12.0f));
            y += 3 * 5;
        }
        return new RectF(x - 4, y - 8, x + cityWidth + 20, y + 27);
    }

    private void initPaints() {
        markerPaint = new Paint();
        markerPaint.setColor(Color.RED);
        markerPaint.setStyle(Style.FILL_AND_STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Style.STROKE);
        textPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 11.0f));
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        secondaryTextPaint = new Paint();
        secondaryTextPaint.setAntiAlias(true);
        secondaryTextPaint.setColor(Color.BLACK);
        secondaryTextPaint.setStyle(Style.STROKE);
        secondaryTextPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 10.0f));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
        if (!loaded) {
            loaded = true;
            populatePositions();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Positions are recomputed from latitude and longitude on each draw; the stored rectangles
        // serve only for touches.
        for (HistoryMeteo meteo : meteosByRect.values()) {
            int[] position = WeatherUtils.toMapPixel(width, height, meteo.getLatitude(), meteo.getLongitude());
            int x = position[0];
            int y = position[1];
            // The marker is a 10-pixel circle centred on the map pixel.
            canvas.drawOval(new RectF(x - 5, y - 5, x + 5, y + 5), markerPaint);

            String city = meteo.getName();
            float cityWidth = textPaint.measureText(city);

            // This mirrors the flip in computeRect, so names near the right edge are drawn left of
            // the dot.
            if ((x + 10) + (textPaint.measureText(city)) > width || "Seville".equals(city)) {
                x = (int) (x - (18.0f + cityWidth));
            }
            if ("El Azizia".equals(city)) {
                x = (int) (x - cityWidth / 2.0f);
                y += 3 * 5;
            }

            canvas.drawText(city, x + 10, y + 5, textPaint);
            // A degree sign is appended before WeatherUtils.formatTemperature is applied.
            String temperature = meteo.getTemperature() + "\u00b0";
            String t = WeatherUtils.formatTemperature(getContext(), temperature, true);
            // The temperature sits 15dp below the dot, indented 5 pixels more than the name.
            canvas.drawText(t, x + 15, y + WeatherUtils.dpToPx(getContext(), 15), secondaryTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN selects an entry, and every event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            HistoryMeteo meteo = findMeteoAt(event.getX(), event.getY());
            if (meteo != null) {
                activity.showMeteo(meteo);
            }
        }
        return true;
    }

    private HistoryMeteo findMeteoAt(float x, float y) {
        // Negative touch coordinates match nothing. Overlapping rectangles resolve in HashMap
        // iteration order.
        if (x < 0 || y < 0) {
            return null;
        }
        for (Entry<RectF, HistoryMeteo> entry : meteosByRect.entrySet()) {
            RectF rect = entry.getKey();
            if (rect != null && rect.contains(x, y)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
