/*
 * Drives a small home-screen widget. While any instance exists, a repeating alarm broadcasts an
 * update action; that broadcast and onUpdate both start UpdateService. UpdateService renders the
 * cached weather, or starts a location lookup when the cache is empty or stale. The static
 * lastMeteo, lastUpdate and isUpdating are shared by the service, updateWithLocation and
 * updateViews. updateWithLocation sets isUpdating before starting WidgetLocationTask, and
 * updateViews clears it. While it is set, further lookups return early and the service does not
 * push its views.
 */
package braberex.liveweatherwidget.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.widget.RemoteViews;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.activity.MainActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import unnamed.ContentSource;
import unnamed.CityWeather;
import unnamed.WeatherUtils;
import unnamed.IconMapper;
import unnamed.WidgetLocationTask;

public class WidgetSmall extends AppWidgetProvider {

    /**
     * The cache is static, so it lasts across service starts only while the process lives.
     */
    private static CityWeather lastMeteo;
    /**
     * Compared by buildViews with WeatherUtils.isOlderThan(lastUpdate, 30) to decide whether to
     * fetch again.
     */
    private static Date lastUpdate;
    public static boolean isUpdating = false;

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT yields matching PendingIntents on each call, so
     * onDisabled cancels the alarm that onEnabled registered.
     */
    private PendingIntent createUpdateIntent(Context context) {
        Intent intent = new Intent("com.app.liveweatherlite.widget.WidgetSmall.SMALL_WIDGET_UPDATE");
        return PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last instance is removed; the alarm stops and no further service starts
        // come from it.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createUpdateIntent(context));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // The first alarm fires one second from now. RTC alarms do not wake a sleeping device.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);

        // Set the alarm to occur every second.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000, createUpdateIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The parent call still routes standard widget broadcasts, such as updates, to onUpdate.
        super.onReceive(context, intent);
        if ("com.app.liveweatherlite.widget.WidgetSmall.SMALL_WIDGET_UPDATE".equals(intent.getAction())) {
            context.startService(new Intent(context, UpdateService.class));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The ids are ignored because the service updates all instances through one ComponentName.
        context.startService(new Intent(context, UpdateService.class));
    }

    public static void updateViews(Context context, RemoteViews remoteViews, CityWeather meteo, Date lastUpdate) {

        // This is the point where a running lookup is marked finished.
        isUpdating = false;
        // A null date keeps the previous time, which lets buildViews render the cache without
        // making it look fresh.
        if (lastUpdate != null) {
            WidgetSmall.lastUpdate = lastUpdate;
        }
        HashMap<String, String> colors = WeatherUtils.loadColorSettings(context);
        // Color.parseColor throws on a malformed stored value.
        int color = Color.parseColor(colors.get("textColor"));

        if (meteo != null) {
            WidgetSmall.lastMeteo = meteo;
            String name = meteo.getName();
            remoteViews.setTextViewText(R.id.city, name);
            remoteViews.setTextColor(R.id.city, color);
            float citySize = 23;
            // Names up to 10 characters use 23; longer ones use WeatherUtils.centerOffset(name,
            // 21).
            if (name != null && name.length() > 10) {
                citySize = WeatherUtils.centerOffset(name, 21);
            }
            remoteViews.setFloat(R.id.city, "setTextSize", citySize);

            ContentSource source = meteo.getSource();
            // Without a source, only the city name changes; condition, temperature and icon keep
            // what the layout holds.
            if (source != null) {
                remoteViews.setTextViewText(R.id.condition, source.getCondition());
                remoteViews.setTextColor(R.id.condition, Color.parseColor(colors.get("secondTextColor")));
                remoteViews.setTextViewText(R.id.temp, source.getTemperature(context));
                remoteViews.setTextColor(R.id.temp, color);
                remoteViews.setImageViewBitmap(R.id.img, BitmapFactory.decodeResource(context.getResources(), IconMapper.getIconResource(source.getIconCode())));
            }
        } else {
            remoteViews.setFloat(R.id.city, "setTextSize", 14);
            remoteViews.setTextColor(R.id.city, color);
            remoteViews.setTextViewText(R.id.city, context.getString(R.string.meteo_na));
        }
    }

    @SuppressLint("NewApi")
    public static void updateWithLocation(Context context, RemoteViews views, int widgetIndex) {
        // An active lookup makes further calls no-ops until updateViews runs.
        if (WidgetSmall.isUpdating) {
            return;
        }
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String provider = WeatherUtils.getBestProvider(locationManager, criteria, true);
        // With no enabled provider, location stays null and the task still runs with null.
        if (provider != null) {
            // Without either location permission, it returns before isUpdating is set, so no
            // lookup is marked as running.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            location = locationManager.getLastKnownLocation(provider);
        }
        // The flag is set before execute, so service starts during the lookup skip both a second
        // task and the view push.
        WidgetSmall.isUpdating = true;
        WidgetLocationTask task = new WidgetLocationTask(context, widgetIndex);
        task.setRemoteViews(views);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
        } else {
            task.execute(location);
        }
    }

    /**
     * Each start rebuilds the views and, unless a lookup runs, pushes them to every instance of
     * this provider.
     */
    public static class UpdateService extends Service {

        @Override
        public void onStart(Intent intent, int startId) {
            RemoteViews updateViews = buildViews(this);
            // Tapping the widget opens MainActivity.
            updateViews
                    .setOnClickPendingIntent(R.id.fastmeteoWidget, PendingIntent.getActivity(this, 0,
                            new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            ComponentName thisWidget = new ComponentName(this, WidgetSmall.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            // While a lookup runs, the views hold nothing yet; the task pushes them when done.
            if (!isUpdating) {
                manager.updateAppWidget(thisWidget, updateViews);
            }
            // Each start is stopped by its own id once this update is done.
            stopSelf(startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * The layout is refetched when there is no cached weather, no source, or data older than
         * the threshold. Otherwise the cache is rendered with a null date so lastUpdate stays
         * unchanged. If updateWithLocation returns without starting the task, isUpdating stays
         * false and onStart pushes these views without weather filled in.
         */
        private RemoteViews buildViews(Context context) {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_small);
            CityWeather meteo = WidgetSmall.lastMeteo;
            if (meteo == null || meteo.getSource() == null || WeatherUtils.isOlderThan(lastUpdate, 30)) {
                WidgetSmall.updateWithLocation(context, updateViews, 2);
            } else {
                WidgetSmall.updateViews(context, updateViews, meteo, null);
            }
            return updateViews;
        }
    }
}
