package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets a city's current weather and its next days from the weather service, or from the
 * 15-minute cache of WeatherUtils when a full copy is there, and caches what it fetched.
 */
public class WeatherLoader
{
	public static CityWeather load(Context ctx, String name, City city) throws IOException, JSONException
	{
		CityWeather cached = WeatherUtils.loadWeather(ctx, name, city);
		if (cached != null && !cached.getItems().isEmpty())
			return cached;

		WeatherInfo current = WeatherParser.parseCurrentWeather(fetch("weather", "lat", String.valueOf(city.getLatitude()), "lon", String.valueOf(city.getLongitude())));
		if (current == null)
			throw new IOException("No weather for " + name);
		CityWeather weather = current.toCityWeather();
		weather.setName(name);
		weather.setLocation(city);
		WeatherInfo[] forecast = WeatherParser.parseForecastList(fetch("forecast", "lat", String.valueOf(city.getLatitude()), "lon", String.valueOf(city.getLongitude())));
		if (forecast != null)
			weather.setItems(ContentItem.nextDays(forecast));
		WeatherUtils.saveWeather(ctx, weather, city);
		return weather;
	}

	/**
	 * Asks one service of the weather API (data/2.5/SERVICE) with the given name and value
	 * pairs.
	 */
	static JSONObject fetch(String service, String... query) throws IOException, JSONException
	{
		Uri.Builder builder = Uri.parse(ApiKeyProvider.getServerUrl("https://api.openweathermap.org")).buildUpon()
				.appendPath("data").appendPath("2.5").appendPath(service)
				.appendQueryParameter("appid", ApiKeyProvider.getApiKey());
		for (int i = 0; i + 1 < query.length; i += 2)
			builder.appendQueryParameter(query[i], query[i + 1]);
		HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
		connection.setConnectTimeout(15000);
		InputStream in = null;
		try {
			in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0)
				body.write(buffer, 0, count);
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			if (in != null)
				in.close();
			connection.disconnect();
		}
	}
}
