/*
 * Binds CityWeatherTask to a MapCountryView: the view shows its loading state first and adds each
 * city's weather as it arrives. After loading it hides the loading state, and it gets onLoadFailed
 * if a city failed.
 */
package unnamed;

import android.content.Context;

import braberex.liveweatherwidget.widget.MapCountryView;

/**
 * Loads the weather of a country's or continent's cities onto its map.
 */
public class CountryLoadTask extends CityWeatherTask
{
	private final MapCountryView view;

	public CountryLoadTask(Context context, MapCountryView view)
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
