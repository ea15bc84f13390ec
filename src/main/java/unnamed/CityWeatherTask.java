package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Resolves city names and gets each one's weather off the main thread, handing each result over
 * as soon as it is there. A name that cannot be resolved or fetched ends the load with an error.
 */
abstract class CityWeatherTask extends AsyncTask<String, CityWeather, Void>
{
	private final Context context;
	private Exception error;

	CityWeatherTask(Context context)
	{
		this.context = context.getApplicationContext();
	}

	protected abstract void showLoading();

	protected abstract void hideLoading();

	protected abstract void showWeather(CityWeather... weathers);

	protected abstract void showError(Exception e);

	@Override
	protected void onPreExecute()
	{
		showLoading();
	}

	@Override
	protected Void doInBackground(String... names)
	{
		try {
			for (String name : names) {
				City city = CityLocator.getCity(context, name);
				if (city == null)
					throw new IllegalArgumentException("Unknown city: " + name);
				publishProgress(WeatherLoader.load(context, name, city));
			}
		} catch (Exception e) {
			error = e;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(CityWeather... weathers)
	{
		showWeather(weathers);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		hideLoading();
		if (error != null)
			showError(error);
	}
}
