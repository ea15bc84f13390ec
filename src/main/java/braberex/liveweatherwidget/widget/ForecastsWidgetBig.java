/*
 * Keeps a home-screen widget showing a city, its current condition and four forecast days up to
 * date. onEnabled schedules a broadcast every second; onReceive and onUpdate start UpdateService.
 * The service's buildViews either fills the views from the static cached currentData or, when
 * there is none or it is stale, starts a WidgetLocationTask on the last known location. The static
 * updating flag is set before a task starts and cleared when updateWidgetViews runs, so a second
 * lookup cannot start while one is pending. onDisabled cancels the alarm through an equal
 * PendingIntent.
 */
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
import java.util.HashMap;
import java.util.List;

import unnamed.CityWeather;
import unnamed.ContentItem;
import unnamed.ContentSource;
import unnamed.IconMapper;
import unnamed.WeatherUtils;
import unnamed.WidgetLocationTask;

public class ForecastsWidgetBig extends AppWidgetProvider {

	/**
	 * Shared by every widget instance and by the service, and kept only for the life of the
	 * process.
	 */
	private static CityWeather currentData =null;
	/**
	 * Time of the last real fetch; reusing cached data passes null and leaves it unchanged, so the
	 * cache expires a fixed span after that fetch.
	 */
	private static Date lastUpdate;
	public static boolean updating=false;

	public static void updateWidgetViews(Context context,RemoteViews updateViews,CityWeather cityData,Date updated) {		
		// Cleared first, so the next refresh may start a new lookup even when cityData is null.
		updating=false;
		if (updated!=null) {
			lastUpdate=updated;
		}
		HashMap<String, String> colors = WeatherUtils.loadColorSettings(context);
		// Color.parseColor throws IllegalArgumentException if the stored value is not a color
		// string it understands.
		int textColor=Color.parseColor(colors.get("textColor"));
		if (cityData!=null) {			
			currentData=cityData;
			String cityName=cityData.getName();
			updateViews.setTextViewText(R.id.city,cityName );
			updateViews.setTextColor(R.id.city, textColor);
			// Names longer than 10 characters take a size from centerOffset based on 21; shorter
			// names use 23.
			updateViews.setFloat(R.id.city, "setTextSize", cityName!=null && cityName.length()>10 ? WeatherUtils.centerOffset(cityName,21f):23f);

			ContentSource src = cityData.getSource();
			if(src!=null){			
				updateViews.setTextViewText(R.id.condition, src.getCondition());
				updateViews.setTextColor(R.id.condition, Color.parseColor(colors.get("secondTextColor")));
				updateViews.setTextViewText(R.id.temp, src.getTemperature(context));
				updateViews.setTextColor(R.id.temp, textColor);
				updateViews.setImageViewBitmap(R.id.img, BitmapFactory.decodeResource(context.getResources(), IconMapper.getIconResource(src.getIconCode())));
			}
			if (cityData.getItems() != null) {	
				int[] imgResources={R.id.img1,R.id.img2,R.id.img3,R.id.img4};
				int[] dayResources={R.id.day1,R.id.day2,R.id.day3,R.id.day4};
				// Highs and lows alternate, so day i uses entries 2i and 2i+1; the third day (i=2)
				// uses indexes 4 and 5.
				int[] tempResources={R.id.highTemp1,R.id.lowTemp1,R.id.highTemp2,R.id.lowTemp2,R.id.highTemp3,R.id.lowTemp3,R.id.highTemp4,R.id.lowTemp4};
				List<ContentItem> items = cityData.getItems();

				// Fills at most four days; with fewer items the remaining day views are left unset
				// in these RemoteViews.
				for (int i=0;i<4 && i<items.size();i++) {
					ContentItem item=items.get(i);
					updateViews.setImageViewBitmap(imgResources[i], BitmapFactory.decodeResource(context.getResources(), IconMapper.getIconResource(item.getIconCode())));
					updateViews.setTextViewText(dayResources[i], item.getDayName());
					updateViews.setTextViewText(tempResources[i*2], item.getHighTempText(context));
					updateViews.setTextViewText(tempResources[(i*2)+1], item.getLowTempText(context));
				}
			}			
			updateViews.setTextColor(R.id.date, textColor);
			updateViews.setTextViewText(R.id.date, WeatherUtils.capitalizeWords( WeatherUtils.currentDateString())+" ");
		}
		else { //no weather data available
			updateViews.setFloat(R.id.city, "setTextSize", 18f);
			updateViews.setTextColor(R.id.city, textColor);
			updateViews.setTextViewText(R.id.city, context.getString(R.string.meteo_na));
		}		
	}

	private PendingIntent createUpdateIntent(Context context) {
		Intent updateintent=new Intent();
		updateintent.setAction("com.app.liveweatherlite.widget.ForecastsWidgetBig.FORECASTS_WIDGET_BIG_UPDATE");
		// Request code 0 with an equal intent yields the same PendingIntent on every call, which
		// lets onDisabled cancel the alarm that onEnabled set.
		return PendingIntent.getBroadcast(context, 0, updateintent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@SuppressLint("NewApi")
	public static void updateWithLocation(Context context,RemoteViews views,int widgetIndex) {
		if(!updating){
			LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			Criteria crit = new Criteria();
			crit.setAccuracy(Criteria.ACCURACY_LOW);
			// Passing true counts only enabled providers; with no provider or no last fix, the
			// task receives a null location.
			String provider = WeatherUtils.getBestProvider(locationManager, crit, true);
			Location location = null;
			if (provider!=null)
				location=locationManager.getLastKnownLocation(provider);
			// Set before the task starts, so another refresh arriving meanwhile skips this whole
			// block.
			updating = true;
			WidgetLocationTask task = new WidgetLocationTask(context,widgetIndex);
			task.setRemoteViews(views);
			// From Honeycomb on, execute runs tasks one at a time; the thread pool lets this
			// lookup run beside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Location[]{location});		
			else 
				task.execute(new Location[]{location});
		}
	}
	public static class UpdateService extends Service {

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onStart(Intent intent, int startId) {
			RemoteViews updateViews = buildViews(this);
			Intent activityIntent=new Intent(this,MainActivity.class);
			PendingIntent pendingIntent=PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);		
			updateViews.setOnClickPendingIntent(R.id.fastmeteoWidget, pendingIntent);
			ComponentName thisWidget = new ComponentName(this, ForecastsWidgetBig.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			// Updating by component refreshes every instance of this widget. While a lookup runs,
			// the views hold nothing yet; the task pushes them when done.
			if (!updating) {
				manager.updateAppWidget(thisWidget, updateViews);
			}
			// stopSelf with the id stops the service only if no newer start request has arrived.
			stopSelf(startId);
		}

		private RemoteViews buildViews(Context context) {			
			RemoteViews updateViews = new RemoteViews(context.getPackageName(),R.layout.forecasts_widget_big);
			CityWeather current = currentData;
			if (current!=null) { //if data was previously downloaded
				ContentSource src = current.getSource();
				// Cached data is reused only when it has a current-conditions source and
				// isOlderThan reports the last fetch as within 30; otherwise a new lookup starts.
				if (src!=null && !WeatherUtils.isOlderThan(lastUpdate, 30)) { //and is not stale, reuse loaded data
					updateWidgetViews(context,updateViews,current,null);
				}
				else { //otherwise reload
					updateWithLocation(context, updateViews, 3);
				}
			}
			else { //no data loaded, start async loading
				updateWithLocation(context, updateViews, 3);
			}
			return updateViews;
		}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(createUpdateIntent(context));
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.SECOND, 1);
		// Fires every 1000 ms starting one second from now; RTC alarms do not wake the device, so
		// they are delivered once it is awake.
		alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), 1000,createUpdateIntent(context));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Only the alarm's action starts the service; the standard widget broadcasts are
		// dispatched by super to onUpdate, onEnabled or onDisabled.
		if ("com.app.liveweatherlite.widget.ForecastsWidgetBig.FORECASTS_WIDGET_BIG_UPDATE".equals(intent.getAction())) {
			Intent updateIntent = new Intent(context, UpdateService.class);
			context.startService(updateIntent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The ids are not used, because the service updates every instance through the component
		// name.
		Intent updateIntent = new Intent(context, UpdateService.class);
		context.startService(updateIntent);
	}
}
