package unnamed;

/**
 * The weather service answers in Kelvin and metres per second; the app shows Celsius (converted
 * on to Fahrenheit by WeatherUtils.formatTemperature) and kilometres per hour.
 */
public class UnitConverter
{
	public static double convertSpeed(double metersPerSecond)
	{
		return metersPerSecond * 3.6;
	}

	public static double kelvinToCelsius(double kelvin)
	{
		return kelvin - 273.15;
	}
}
