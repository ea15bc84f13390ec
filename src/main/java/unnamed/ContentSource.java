package unnamed;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

/**
 * A city's current weather as the screens and widgets show it. The service's Kelvin is kept as
 * Celsius; WeatherUtils.formatTemperature turns it to the unit chosen in the settings.
 */
public class ContentSource implements Serializable
{
	protected final double temperature;
	private final String condition;
	private final String iconCode;
	private final double humidity;
	private final double pressure;
	private final double windSpeed;
	private final Double windDirection;
	private final Date date;
	private final Date sunrise;
	private final Date sunset;

	public ContentSource(WeatherInfo info)
	{
		temperature = UnitConverter.kelvinToCelsius(info.getTemp());
		condition = WeatherUtils.capitalizeWords(info.getDescription());
		iconCode = info.getIcon();
		humidity = info.getHumidity();
		pressure = info.getPressure();
		windSpeed = info.getWindSpeed();
		windDirection = info.getWindDeg();
		date = info.getTimestamp() > 0 ? new Date(info.getTimestamp() * 1000) : new Date();
		sunrise = info.getSunrise() > 0 ? new Date(info.getSunrise() * 1000) : null;
		sunset = info.getSunset() > 0 ? new Date(info.getSunset() * 1000) : null;
	}

	/**
	 * Rounds a Celsius value to the "23°" form that formatTemperature reads.
	 */
	static String degrees(double celsius)
	{
		return Math.round(celsius) + "\u00B0";
	}

	public String getIconCode()
	{
		return iconCode;
	}

	/**
	 * The icon image of the service for this condition.
	 */
	public String getIcon()
	{
		return iconCode == null ? null : ApiKeyProvider.getServerUrl("https://openweathermap.org") + "/img/w/" + iconCode + ".png";
	}

	public String getCondition()
	{
		return condition;
	}

	/**
	 * The temperature with its unit, e.g. "23°C" or "73°F".
	 */
	public String getTemperature(Context context)
	{
		return WeatherUtils.formatTemperature(context, degrees(temperature), true);
	}

	public String getDayName()
	{
		return WeatherUtils.dayNameFormat.format(date);
	}

	public String getHumidity()
	{
		return Math.round(humidity) + "%";
	}

	public String getPressure()
	{
		return String.valueOf(Math.round(pressure));
	}

	public double getWindSpeed()
	{
		return windSpeed;
	}

	public Float getWindDirection()
	{
		return windDirection != null ? windDirection.floatValue() : null;
	}

	public String getWind()
	{
		return Math.round(windSpeed) + " km/h" + (windDirection != null ? " " + WeatherUtils.getCompassPoint(windDirection.floatValue()) : "");
	}

	/**
	 * Dew point by the Magnus formula from temperature and humidity; null without humidity.
	 */
	public String getDewPoint(Context context)
	{
		if (humidity <= 0)
			return null;
		double gamma = Math.log(humidity / 100) + 17.62 * temperature / (243.12 + temperature);
		return WeatherUtils.formatTemperature(context, degrees(243.12 * gamma / (17.62 - gamma)), true);
	}

	public Date getSunrise()
	{
		return sunrise;
	}

	public Date getSunset()
	{
		return sunset;
	}
}
