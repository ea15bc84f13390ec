/*
 * Draws world weather for a list of locations. loadMeteos clears the markers and starts a
 * MapWorldLoadTask. The task's results come in through addMeteos, which stores each CityWeather
 * under a label hit rectangle derived from toMapPixel and the current size. onDraw recomputes each
 * position and draws a dot, the name up to its first comma and, when a source exists, an icon and
 * temperature. A touch inside a rectangle hands the city to the activity. The activity must be set
 * before loadMeteos, since the task is built with its application context.
 */
package braberex.liveweatherwidget.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.activity.MapWorldActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import unnamed.ContentSource;
import unnamed.CityWeather;
import unnamed.WeatherUtils;
import unnamed.IconMapper;
import unnamed.MapWorldLoadTask;

/**
 * Draws world weather markers placed by WeatherUtils.toMapPixel. Each CityWeather is stored under its
 * label hit rect.
 */
public class MapWorldView extends View {

    private int width;
    private int height;
    /**
     * Rectangles are computed when a city is added and are not rebuilt on later measures.
     */
    private HashMap<RectF, CityWeather> meteosByRect = new HashMap<>();

    private Paint markerPaint;
    private Paint textPaint;
    private Paint labelPaint;
    private MapWorldActivity activity;

    public MapWorldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setMapWorldActivity(MapWorldActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    public void loadMeteos(ArrayList<String> locations) {
        // A null or empty list returns early and leaves the current markers untouched.
        if (locations == null || locations.size() <= 0) {
            return;
        }
        // Earlier markers are dropped before the new load; there is no invalidate here, so they
        // stay on screen until the next draw.
        meteosByRect.clear();
        MapWorldLoadTask task = new MapWorldLoadTask(activity.getApplicationContext(), this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, locations.toArray(new String[0]));
        } else {
            task.execute(locations.toArray(new String[0]));
        }
    }

    public void addMeteos(CityWeather... meteos) {
        for (CityWeather meteo : meteos) {
            // A city already present, compared with equals, is not added twice.
            if(!meteosByRect.containsValue(meteo)) {
                meteosByRect.put(computeRect(meteo), meteo);
            }
        }
        invalidate();
    }

    private RectF computeRect(CityWeather meteo) {
        int[] position = WeatherUtils.toMapPixel(width, height, meteo.getLatitude(), meteo.getLongitude());
        int x = position[0];
        int y = position[1];

        String city = meteo.getName();
        // Only the part before the first comma is measured; for example, "Paris, FR" becomes
        // "Paris".
        if (city.contains(",")) {
            city = city.split(",")[0];
        }
        float cityWidth = textPaint.measureText(city);

        // A label that would pass the right edge is moved left of the dot. Example: with x = 380,
        // width 400 and cityWidth 30, 390 + 30 > 400, so x becomes 344 and the rectangle is
        // (340,y-8,394,y+27).
        if ((x + 10) + (textPaint.measureText(city)) > width) {
            x = (int) (x - (cityWidth + 6));
        }
        return new RectF(x - 4, y - 8, x + cityWidth + 20, y + 27);
    }

    public void showLoading() {
        activity.getProgressBar().setVisibility(VISIBLE);
    }

    public void hideLoading() {
        activity.getProgressBar().setVisibility(GONE);
    }

    private void initPaints() {
        markerPaint = new Paint();
        markerPaint.setColor(Color.RED);
        markerPaint.setStyle(Style.FILL_AND_STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Style.STROKE);
        textPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 10));
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setStyle(Style.STROKE);
        labelPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 9));
    }

    public void onLoadFailed(Exception e) {
        // The activity's update time is reset before the toast is shown.
        activity.resetLastUpdate();
        Toast.makeText(getContext(), getContext().getString(R.string.meteo_na), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Only the size is stored; existing rectangles are not recomputed here.
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        for (CityWeather meteo : meteosByRect.values()) {
            int[] position = WeatherUtils.toMapPixel(width, height, meteo.getLatitude(), meteo.getLongitude());
            int x = position[0];
            int y = position[1];
            canvas.drawOval(new RectF(x - 5, y - 5, x + 5, y + 5), markerPaint);

            String city = meteo.getName();
            // Cuts the name at the first comma, as computeRect does, so the drawn label and its
            // rectangle agree.
            if (city.contains(",")) {
                city = city.split(",")[0];
            }
            float cityWidth = textPaint.measureText(city);

            // Same flip test as computeRect, but the name moves 18 pixels instead of 6, to clear
            // the dot.
            if ((x + 10) + (textPaint.measureText(city)) > width) {
                x = (int) (x - (cityWidth + 18));
            }
            canvas.drawText(city, x + 10, y + 5, textPaint);
            ContentSource source = meteo.getSource();
            if(source != null) {
                String temperature = source.getTemperature(activity);
                // The temperature begins after the 12dp icon plus 5 pixels, and its baseline is
                // 9dp below the icon's top.
                canvas.drawText(temperature, x + 11 + (int) WeatherUtils.dpToPx(getContext(), 12) + 5, y + 10 + (int) WeatherUtils.dpToPx(getContext(), 9), labelPaint);
                // The icon is decoded and scaled to 12dp on every draw, then placed at (x+11,
                // y+10).
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), IconMapper.getIconResource(source.getIconCode()));
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) WeatherUtils.dpToPx(getContext(), 12), (int) WeatherUtils.dpToPx(getContext(), 12), true);
                canvas.drawBitmap(scaledBitmap, x + 11, y + 10, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN selects a city; unlike MapCountryView, a city without a source is still
        // passed on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CityWeather meteo = findMeteoAt(event.getX(), event.getY());
            if (meteo != null) {
                activity.showMeteo(meteo);
            }
        }
        return true;
    }

    private CityWeather findMeteoAt(float x, float y) {
        // Negative touches match nothing, and overlaps resolve in HashMap iteration order.
        if (x < 0 || y < 0) {
            return null;
        }
        for (Entry<RectF, CityWeather> entry : meteosByRect.entrySet()) {
            RectF rect = entry.getKey();
            if (rect != null && rect.contains(x, y)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
