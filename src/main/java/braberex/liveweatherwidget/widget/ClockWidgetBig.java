package braberex.liveweatherwidget.widget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.activity.MainActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import unnamed.CityWeather;
import unnamed.ContentSource;
import unnamed.IconMapper;
import unnamed.WeatherUtils;
import unnamed.WidgetLocationTask;

public class ClockWidgetBig extends AppWidgetProvider {

    /**
     * Static state lasts as long as the process. isUpdating keeps a second location task from
     * starting until populateWidget clears it.
     */
    public static boolean isUpdating = false;
    private static Date lastUpdate;
    private static CityWeather lastWeather = null;


    /**
     * Build an intent used to update all current installed widgets on demand
     *
     * @param context the application context
     * @return the intent used to update the widget
     */
    private PendingIntent createUpdateIntent(Context context) {
        // The action must equal the one checked in onReceive. The same action and request code 0
        // yield an equal PendingIntent, which is how onDisabled cancels the alarm set in
        // onEnabled.
        Intent intent = new Intent("com.app.liveweatherlite.widget.ClockWidgetBig.CLOCK_WIDGET_BIG_UPDATE");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(createUpdateIntent(context));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Schedule a repeating alarm that refreshes the clock every second,
        // starting one second from now
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, 1);
        // RTC does not wake the device, so ticks stop while it sleeps. Each tick restarts
        // UpdateService.
        mgr.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), 1000, createUpdateIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("com.app.liveweatherlite.widget.ClockWidgetBig.CLOCK_WIDGET_BIG_UPDATE".equals(intent.getAction())) {
            context.startService(new Intent(context, UpdateService.class));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // appWidgetIds are ignored; the service updates every instance through the ComponentName.
        context.startService(new Intent(context, UpdateService.class));
    }

    public static class UpdateService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onStart(Intent intent, int startId) {
            RemoteViews views = buildViews(this);
            Intent anIntent = new Intent(this, MainActivity.class);
            views.setOnClickPendingIntent(R.id.fastmeteoWidget,
                    PendingIntent.getActivity(this, 0, anIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName componentClock = new ComponentName(this, ClockWidgetBig.class);
            // While a lookup runs, the views hold nothing yet; the task pushes them when done.
            if (!isUpdating) {
                appWidgetManager.updateAppWidget(componentClock, views);
            }
            stopSelf(startId);
        }

        private RemoteViews buildViews(Context context) {
            RemoteViews pView = new RemoteViews(context.getPackageName(), R.layout.clock_widget_big);
            CityWeather weather = ClockWidgetBig.lastWeather;
            // We should refresh data if we don't have a valid weather data or
            // the data is too old.
            if (weather == null || weather.getSource() == null || WeatherUtils.isOlderThan(ClockWidgetBig.lastUpdate, 30)) {
                // The views returned here carry only the click intent and are not pushed. The
                // location task gets the same RemoteViews to fill in later.
                refreshWeather(context, pView, 1);
            } else {
                populateWidget(context, pView, weather, null);
            }
            return pView;
        }
    }

    /**
     * populates the widget view with the provided weather information
     *
     * @param context     the context
     * @param pView       the view containing all widget's texts
     * @param weatherLast the weather data to display
     * @param updateTime  last Update time.
     */
    public static void populateWidget(Context context, RemoteViews pView, CityWeather weatherLast, Date updateTime) {
        isUpdating = false;
        // A null date keeps the previous lastUpdate, so redraws from the cache do not reset the
        // age tested in buildViews.
        if(updateTime != null){
            lastUpdate = updateTime;
        }
        Map<String, String> theme = WeatherUtils.loadColorSettings(context);
        // The theme must hold "textColor" in a form Color.parseColor accepts, otherwise this
        // throws.
        int color = Color.parseColor(theme.get("textColor"));
        if (weatherLast != null) {
            lastWeather = weatherLast;

            String currentCityName = weatherLast.getName();
            pView.setTextViewText(R.id.city, currentCityName);
            pView.setTextColor(R.id.city, color);
            // Names longer than 10 characters get a size from centerOffset with base 21; shorter
            // ones use 23.
            pView.setFloat(R.id.city, "setTextSize", currentCityName != null && currentCityName.length() > 10 ? WeatherUtils.centerOffset(currentCityName, 21f) : 23f);

            ContentSource source = weatherLast.getSource();
            if(source != null){
                pView.setTextViewText(R.id.temp, source.getTemperature(context));
                pView.setTextColor(R.id.temp, color);

                pView.setImageViewBitmap(R.id.img, BitmapFactory.decodeResource(context.getResources(), IconMapper.getIconResource(source.getIconCode())));

                Calendar now = Calendar.getInstance(TimeZone.getDefault());
                now.setTime(new Date());

                // Hours are 24-hour without padding and minutes are zero-padded, e.g. 9:05 shows
                // "9" and "05". The clock only changes when a source is present.
                pView.setTextViewText(R.id.hours,String.valueOf(now.get(Calendar.HOUR_OF_DAY)));
                pView.setTextColor(R.id.hours,color);
                int min = now.get(Calendar.MINUTE);
                pView.setTextViewText(R.id.min,((min <10 ? "0" : "")+String.valueOf(min)));
                pView.setTextColor(R.id.min,color);
            }
        } else {
            // Otherwise display "not available"
            pView.setFloat(R.id.city, "setTextSize", 18f);
            pView.setTextColor(R.id.city, color);
            pView.setTextViewText(R.id.city, context.getString(R.string.meteo_na_short));
        }
    }

    /**
     * Update weather on demand
     *
     * @param context the context
     * @param pView   the view containing all widget's texts
     * @param widgetIndex the widget's index
     */
    @SuppressLint("NewApi")
    public static void refreshWeather(Context context, RemoteViews pView, int widgetIndex) {
        if (!isUpdating) {
            Location lastKnownLocation = null;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria crit = new Criteria();
            crit.setAccuracy(Criteria.ACCURACY_FINE);
            String best = WeatherUtils.getBestProvider(locationManager, crit, true);
            if (best != null) {
                lastKnownLocation = locationManager.getLastKnownLocation(best);
            }
            // Set before the task starts, so ticks arriving during the lookup do nothing; only
            // populateWidget clears it.
            isUpdating = true;
            WidgetLocationTask locationTask = new WidgetLocationTask(context, widgetIndex);
            locationTask.setRemoteViews(pView);
            // From Honeycomb on, execute() runs tasks serially, so the thread pool is chosen
            // explicitly. The location passed may be null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastKnownLocation);
            } else
                locationTask.execute(lastKnownLocation);
        }
    }
}
