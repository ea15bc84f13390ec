/*
 * Draws a country map bitmap centred in the view and overlays weather for cities whose map pixels
 * come from setCities. refreshData starts a CountryLoadTask for every city name when the data is
 * outdated. Results arrive through addMeteos, which stores each CityWeather under a hit rectangle
 * computed from its map pixel, the bitmap scale and the view size. onMeasure decodes and rescales
 * the bitmap and rekeys existing rectangles, so markers follow size changes. onDraw paints each
 * entry as an icon, temperature text or wind arrow according to displayType, and a touch inside a
 * rectangle passes that city to the activity. The activity must be set before refreshData,
 * showLoading, hideLoading or a touch, because each of them calls into it.
 */
package braberex.liveweatherwidget.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.activity.MapCountryActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import unnamed.ContentItem;
import unnamed.CityWeather;
import unnamed.WeatherUtils;
import unnamed.IconMapper;
import unnamed.CountryLoadTask;
import unnamed.ProgressDelayTask;

public class MapCountryView extends View {

    /**
     * City name to {x, y} in drawable pixels. computeRect looks up each CityWeather by name, so
     * every city passed to addMeteos must have been listed in setCities first.
     */
    private HashMap<String, Float[]> coordinates = new HashMap<>();
    /**
     * RectF keys are absolute screen positions, so rekeyPositions rebuilds this map whenever
     * loadMap rescales the bitmap.
     */
    private HashMap<RectF, CityWeather> meteosByRect = new HashMap<>();
    private int width;
    private int height;
    private Bitmap mapBitmap;
    private int countryResId;
    private Paint backgroundPaint;
    private Paint windTextPaint;
    private Paint textPaint;
    // 1: icon, 2: text, 3: wind
    private int displayType = 1;
    /**
     * scaleX and scaleY map drawable-pixel coordinates onto the decoded bitmap; both stay 1 until
     * a bitmap decodes.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * Fit factor set by loadMap from computeScale; it is 0 until the first load.
     */
    private float scale;
    private MapCountryActivity activity;
    /**
     * Start time of the last load, checked by WeatherUtils.isOutdated; setCities and onLoadFailed
     * both reset it to null.
     */
    private Date lastUpdate;

    public MapCountryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setCountryDrawable(int drawable) {
        countryResId = drawable;
    }

    public void setMapCountryActivity(MapCountryActivity activity) {
        this.activity = activity;
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Style.FILL_AND_STROKE);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Style.STROKE);
        textPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 12));
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setAntiAlias(true);

        windTextPaint = new Paint();
        windTextPaint.setColor(Color.RED);
        windTextPaint.setStyle(Style.STROKE);
        windTextPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 9));
        windTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        windTextPaint.setAntiAlias(true);
    }

    public void showLoading() {
        activity.getProgressBar().setVisibility(VISIBLE);
    }

    public void hideLoading() {
        activity.getProgressBar().setVisibility(GONE);
    }

    /**
     * Each entry is "Name;x;y", with x and y the city's pixel on the map drawable.
     */
    public void setCities(String[] cities) {
        // A null array leaves the cities unchanged, and a repeated name overwrites its earlier
        // position.
        if (cities != null) {
            lastUpdate = null;
            for (String city : cities) {
                // For example, "Oslo;120;45" stores Oslo as {120.0, 45.0}; an entry with fewer
                // than three fields throws before later entries are read.
                String[] fields = city.split(";");
                coordinates.put(fields[0], new Float[] {Float.valueOf(fields[1]), Float.valueOf(fields[2])});
            }
        }
    }

    @SuppressLint("NewApi")
    public void refreshData() {
        // Without any cities there is nothing to request, so neither task starts.
        if (coordinates.size() <= 0) {
            return;
        }
        // Clearing the markers and invalidating removes stale weather at once. lastUpdate is
        // stamped when the load starts, not when it succeeds. Older platforms use execute, which
        // runs tasks serially.
        if (WeatherUtils.isOutdated(lastUpdate)) {
            meteosByRect.clear();
            invalidate();
            CountryLoadTask task = new CountryLoadTask(activity.getApplicationContext(), this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, coordinates.keySet().toArray(new String[0]));
            } else {
                task.execute(coordinates.keySet().toArray(new String[0]));
            }
            lastUpdate = new Date();
        } else {
            // When data is still fresh, no load runs; only the activity's progress bar is driven
            // by ProgressDelayTask with 1500.
            ProgressDelayTask delayTask = new ProgressDelayTask(activity.getProgressBar(), 1500);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                delayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                delayTask.execute();
            }
        }
    }

    /**
     * Recomputes every rectangle from the current width, height, bitmap and scale, and then swaps
     * in the new map.
     */
    private void rekeyPositions() {
        if (meteosByRect != null && meteosByRect.size() > 0) {
            HashMap<RectF, CityWeather> newMeteos = new HashMap<>(meteosByRect.size());
            for (Entry<RectF, CityWeather> entry : meteosByRect.entrySet()) {
                CityWeather meteo = entry.getValue();
                RectF rect = computeRect(meteo);
                newMeteos.put(rect, meteo);
            }
            meteosByRect = newMeteos;
        }
    }

    /**
     * A CityWeather that is already present, compared with equals, is skipped. containsValue scans
     * every entry, so each add is linear in the marker count.
     */
    public void addMeteos(CityWeather... meteos) {
        for(CityWeather meteo : meteos) {
            if (!meteosByRect.containsValue(meteo)) {
                meteosByRect.put(computeRect(meteo), meteo);
            }
        }
        invalidate();
    }

    /**
     * The rectangle is 21dp square and centred on the city's pixel. Example: view 400x300, scaled
     * bitmap 200x100, coords (50,20), scaleX = scaleY = 1, scale 0.5, and dpToPx(21) = 42. Then
     * centerLeft = 200-100 = 100 and left = 100+25-21 = 104; centerTop = 150-50 = 100 and top =
     * 100+10-21 = 89; the result is (104,89,146,131).
     */
    private RectF computeRect(CityWeather meteo) {
        Float[] coords = coordinates.get(meteo.getName());
        // Integer division here matches onDraw's bitmap offset, so markers line up with the drawn
        // map.
        float centerLeft = (width / 2) - (mapBitmap.getWidth() / 2);
        float centerTop = (height / 2) - (mapBitmap.getHeight() / 2);
        float left = centerLeft + (coords[0] * scaleX * scale) - (WeatherUtils.dpToPx(getContext(), 21) / 2);
        float top = centerTop + (coords[1] * scaleY * scale) - (WeatherUtils.dpToPx(getContext(), 21) / 2);
        float right = left + WeatherUtils.dpToPx(getContext(), 21);
        float bottom = top + WeatherUtils.dpToPx(getContext(), 21);
        return new RectF(left, top, right, bottom);
    }

    public void loadMap(int width, int height) {
        Options options = new Options();
        // The Options object is passed so inDensity can be read after decoding.
        mapBitmap = BitmapFactory.decodeResource(getResources(), countryResId, options);
        if (mapBitmap != null) {
            scaleX = (float) mapBitmap.getWidth() / mapBitmap.getScaledWidth(options.inDensity);
            scaleY = (float) mapBitmap.getHeight() / mapBitmap.getScaledHeight(options.inDensity);
            scale = computeScale(mapBitmap, width, height);
            // The scaled bitmap replaces the decoded one, and the rekey that follows moves
            // existing markers to the new size.
            mapBitmap = Bitmap.createScaledBitmap(mapBitmap, (int) (mapBitmap.getWidth() * scale), (int) (mapBitmap.getHeight() * scale), true);
            rekeyPositions();
        }
    }

    /**
     * The map is never enlarged. It returns 1 for a missing bitmap, a non-positive size, or an
     * image that already fits. Otherwise it fits the height minus 20, falling back to the width
     * minus 20. Example: an 800x600 image in a 500x400 view gives 380/600 ≈ 0.633, but 0.633*800 =
     * 506 > 500, so the result is 480/800 = 0.6.
     */
    private float computeScale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return 1;
        }
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        if (imageHeight <= height && imageWidth <= width) {
            return 1;
        }
        float scale = (float) (height - 20) / imageHeight;
        if ((int) (scale * imageWidth) > width) {
            scale = (float) (width - 20) / imageWidth;
        }
        return scale;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Spec sizes are used as they are, whatever the mode, and every measure pass decodes the
        // map again.
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        loadMap(width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The fill covers the whole view. Markers are painted only when a bitmap exists, on top of
        // the map.
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        if (mapBitmap != null) {
            int w = width / 2 - mapBitmap.getWidth() / 2;
            int h = height / 2 - mapBitmap.getHeight() / 2;
            canvas.drawBitmap(mapBitmap, w, h, null);

            for (Entry<RectF, CityWeather> entry : meteosByRect.entrySet()) {
                drawMeteo(canvas, entry.getValue(), entry.getKey());
            }
        }
    }

    private void drawMeteo(Canvas canvas, CityWeather meteo, RectF position) {
        // Entries without a source are skipped in every display mode.
        if (meteo == null || meteo.getSource() == null) {
            return;
        }
        if (displayType == 1) {
            // The icon is decoded and scaled to 17dp on each draw and placed at the rectangle's
            // top-left corner, inside the 21dp rectangle.
            Bitmap b = BitmapFactory.decodeResource(getResources(), IconMapper.getIconResource(meteo.getSource().getIconCode()));
            if (b != null) {
                b = Bitmap.createScaledBitmap(b, (int) WeatherUtils.dpToPx(getContext(), 17), (int) WeatherUtils.dpToPx(getContext(), 17), true);
                canvas.drawBitmap(b, position.left,  position.top, null);
            }
        } else if (displayType == 2) {
            String condition = meteo.getSource().getTemperature(getContext());
            // If the source temperature is null or shorter than two characters, the first hourly
            // item is used instead, but only when the list holds more than one item.
            if (condition == null || condition.length() < 2) {
                List<ContentItem> hourly = meteo.getItems();
                if (hourly != null && hourly.size() > 1) {
                    ContentItem item = hourly.get(0);
                    condition = item.getTemperature(getContext());
                }
            }
            if (condition != null) {
                canvas.drawText(condition, position.left, position.top + 20,  textPaint);
            }
        } else if (displayType == 3) {
            // The speed is multiplied by 3.6 and truncated; for example, 4.9 gives 17. A missing
            // direction draws the arrow at 0 degrees.
            int windSpeed = (int) (meteo.getSource().getWindSpeed() * 3.6);
            Float rawWindDegree = meteo.getSource().getWindDirection();
            float windDegree = rawWindDegree != null ? rawWindDegree : 0;
            Bitmap b = null;
            int yOffset = -8;
            int resId = R.drawable.edge;
            // Zero speed switches to the no_wind image and draws its label closer to the marker
            // (-3 instead of -8).
            if (windSpeed == 0) {
                resId = R.drawable.no_wind;
                yOffset = -3;
            }
            b = BitmapFactory.decodeResource(getResources(), resId);
            WeatherUtils.drawRotatedBitmap(canvas, b, windDegree, position.left,  position.top);
            canvas.drawText("" + windSpeed, position.left,  position.top + yOffset, windTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined, yet true is returned for every event so the view keeps
        // receiving the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CityWeather meteo = findMeteoAt(event.getX(), event.getY());
            if (meteo != null && meteo.getSource() != null) {
                activity.showMeteo(meteo);
            }
        }
        return true;
    }

    private CityWeather findMeteoAt(float x, float y) {
        // Negative coordinates are rejected. Where rectangles overlap, HashMap iteration order
        // decides which city wins.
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

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restored rectangles keep the positions they had when saved, and the next onMeasure
        // rekeys them. The bundle keys must match onSaveInstanceState.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable superState = bundle.getParcelable("mv_super_state");
            meteosByRect = (HashMap<RectF, CityWeather>) bundle.getSerializable("meteosToDisplay");
            displayType = bundle.getInt("displayType");
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent state travels inside the bundle under its own key, so the else branch in
        // onRestoreInstanceState handles only foreign states.
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mv_super_state", superState);
        bundle.putSerializable("meteosToDisplay", meteosByRect);
        bundle.putInt("displayType", displayType);
        return bundle;
    }

    public void onLoadFailed(Exception e) {
        // The next refresh loads again.
        lastUpdate = null;
        Toast.makeText(getContext(), getContext().getString(R.string.meteo_na), Toast.LENGTH_SHORT).show();
    }
}
