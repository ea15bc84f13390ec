/*
 * Binds CityWeatherTask to a MapWorldView, which shows loading first and gets each city's weather
 * through addMeteos as it arrives. After hiding loading, it is told of any failure through
 * onLoadFailed.
 */
package unnamed;

import android.content.Context;

import braberex.liveweatherwidget.widget.MapWorldView;

/**
 * Loads the weather of the stored cities onto the world map.
 */
public class MapWorldLoadTask extends CityWeatherTask
{
	private final MapWorldView view;

	public MapWorldLoadTask(Context context, MapWorldView view)
	{
		super(context);
		this.view = view;
	}

	@Override
	protected void showLoading()
	{
		view.showLoading();
	}

	@Override
	protected void hideLoading()
	{
		view.hideLoading();
	}

	@Override
	protected void showWeather(CityWeather... weathers)
	{
		view.addMeteos(weathers);
	}

	@Override
	protected void showError(Exception e)
	{
		view.onLoadFailed(e);
	}
}
