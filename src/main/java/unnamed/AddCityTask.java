/*
 * Binds CityWeatherTask to MapWorldActivity: its progress indicator is shown before loading and
 * hidden after, each city's weather is passed to showMeteos as it arrives, and a failure goes to
 * handleError once loading ends.
 */
package unnamed;

import braberex.liveweatherwidget.activity.MapWorldActivity;

/**
 * Gets the weather of a city just added on the world map.
 */
public class AddCityTask extends CityWeatherTask
{
	private final MapWorldActivity activity;

	public AddCityTask(MapWorldActivity activity)
	{
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void showLoading()
	{
		activity.showProgress();
	}

	@Override
	protected void hideLoading()
	{
		activity.hideProgress();
	}

	@Override
	protected void showWeather(CityWeather... weathers)
	{
		activity.showMeteos(weathers);
	}

	@Override
	protected void showError(Exception e)
	{
		activity.handleError(e);
	}
}
