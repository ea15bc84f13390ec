package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import braberex.liveweatherwidget.widget.ClockWidgetBig;
import braberex.liveweatherwidget.widget.ForecastsWidgetBig;
import braberex.liveweatherwidget.widget.WidgetSmall;

import java.util.Date;

/**
 * Finds the city of a widget's last known location (or the default city without one), gets its
 * weather, fills that widget's views and pushes them to its provider. The widget index tells which
 * one: 1 the clock widget, 2 the small widget, 3 the forecasts widget.
 */
public class WidgetLocationTask extends AsyncTask<Location, Void, CityWeather>
{
	private final Context context;
	private final int widgetIndex;
	private RemoteViews remoteViews;

	public WidgetLocationTask(Context context, int widgetIndex)
	{
		this.context = context.getApplicationContext();
		this.widgetIndex = widgetIndex;
	}

	public void setRemoteViews(RemoteViews remoteViews)
	{
		this.remoteViews = remoteViews;
	}

	@Override
	protected CityWeather doInBackground(Location... locations)
	{
		try {
			City city = CityLocator.reverseGeocode(context, locations.length > 0 ? locations[0] : null);
			return city != null ? WeatherLoader.load(context, city.getName(), city) : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(CityWeather weather)
	{
		Class<?> provider;
		if (widgetIndex == 1) {
			ClockWidgetBig.populateWidget(context, remoteViews, weather, weather != null ? new Date() : null);
			provider = ClockWidgetBig.class;
		} else if (widgetIndex == 2) {
			WidgetSmall.updateViews(context, remoteViews, weather, weather != null ? new Date() : null);
			provider = WidgetSmall.class;
		} else {
			ForecastsWidgetBig.updateWidgetViews(context, remoteViews, weather, weather != null ? new Date() : null);
			provider = ForecastsWidgetBig.class;
		}
		AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, provider), remoteViews);
	}
}
