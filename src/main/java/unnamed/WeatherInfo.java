/*
 * A mutable holder for one reading of the weather service, filled field by field through its
 * setters and read by ContentSource and ContentItem. toCityWeather turns it into a CityWeather
 * with a City built from its own place fields, so those fields must be set before that call.
 */
package unnamed;

import java.util.Date;

/**
 * One answer of the weather service, as WeatherParser and FetchWeatherTask read it: temperatures
 * in Kelvin, wind speed in km/h (UnitConverter.convertSpeed), times in epoch seconds.
 */
public class WeatherInfo
{
	/**
	 * NaN until set, so a reading without coordinates gives a City whose hasCoordinates is false.
	 */
	private double lat = Double.NaN;
	private double lon = Double.NaN;
	private String country;
	/**
	 * Epoch seconds; 0, the default, makes ContentSource leave sunrise and sunset null.
	 */
	private long sunrise;
	private long sunset;
	private int weatherId;
	private String weatherMain;
	private String description;
	private String icon;
	/**
	 * Kelvin; ContentSource subtracts 273.15, so 296.15 shows as "23°".
	 */
	private double temp;
	/**
	 * ContentItem takes the lowest tempMin and the highest tempMax over a day's entries as that
	 * day's low and high.
	 */
	private double tempMin;
	private double tempMax;
	private double pressure;
	private double humidity;
	private double seaLevel;
	private double groundLevel;
	private double windSpeed;
	/**
	 * Boxed so that null can mean no direction; ContentSource then shows the speed without a
	 * compass point.
	 */
	private Double windDeg;
	private double clouds;
	private double rain1h;
	private double rain3h;
	private double snow1h;
	private double snow3h;
	/**
	 * Epoch seconds; ContentSource and toCityWeather multiply it by 1000 for Date, and 0 leaves
	 * ContentSource dated at the current time.
	 */
	private long timestamp;
	private String timestampText;
	private String cityId;
	private String cityName;
	private String code;

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public void setLon(double lon)
	{
		this.lon = lon;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public void setSunrise(long sunrise)
	{
		this.sunrise = sunrise;
	}

	public void setSunset(long sunset)
	{
		this.sunset = sunset;
	}

	public void setWeatherId(int weatherId)
	{
		this.weatherId = weatherId;
	}

	public void setWeatherMain(String weatherMain)
	{
		this.weatherMain = weatherMain;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setTemp(double temp)
	{
		this.temp = temp;
	}

	public void setTempMin(double tempMin)
	{
		this.tempMin = tempMin;
	}

	public void setTempMax(double tempMax)
	{
		this.tempMax = tempMax;
	}

	public void setPressure(double pressure)
	{
		this.pressure = pressure;
	}

	public void setHumidity(double humidity)
	{
		this.humidity = humidity;
	}

	public void setSeaLevel(double seaLevel)
	{
		this.seaLevel = seaLevel;
	}

	public void setGroundLevel(double groundLevel)
	{
		this.groundLevel = groundLevel;
	}

	public void setWindSpeed(double windSpeed)
	{
		this.windSpeed = windSpeed;
	}

	public void setWindDeg(double windDeg)
	{
		this.windDeg = windDeg;
	}

	public void setClouds(double clouds)
	{
		this.clouds = clouds;
	}

	public void setRain1h(double rain1h)
	{
		this.rain1h = rain1h;
	}

	public void setRain3h(double rain3h)
	{
		this.rain3h = rain3h;
	}

	public void setSnow1h(double snow1h)
	{
		this.snow1h = snow1h;
	}

	public void setSnow3h(double snow3h)
	{
		this.snow3h = snow3h;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setTimestampText(String timestampText)
	{
		this.timestampText = timestampText;
	}

	public void setCityId(String cityId)
	{
		this.cityId = cityId;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public double getTemp()
	{
		return temp;
	}

	public double getTempMin()
	{
		return tempMin;
	}

	public double getTempMax()
	{
		return tempMax;
	}

	public double getHumidity()
	{
		return humidity;
	}

	public double getPressure()
	{
		return pressure;
	}

	public double getWindSpeed()
	{
		return windSpeed;
	}

	public Double getWindDeg()
	{
		return windDeg;
	}

	public String getDescription()
	{
		return description;
	}

	public String getIcon()
	{
		return icon;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public long getSunrise()
	{
		return sunrise;
	}

	public long getSunset()
	{
		return sunset;
	}

	/**
	 * The current weather of the answer's place, dated by its measurement time.
	 */
	public CityWeather toCityWeather()
	{
		// The City gets no code, so its isComplete stays false.
		City city = new City(cityName, lat, lon, country);
		// ContentSource copies the values at construction, so setters called after this point do
		// not change the returned weather.
		CityWeather cityWeather = new CityWeather(cityName, new ContentSource(this), city);
		cityWeather.advanceId();
		// A zero timestamp leaves the CityWeather with whatever date it already had.
		if (timestamp > 0)
			cityWeather.setDate(new Date(timestamp * 1000));
		return cityWeather;
	}
}
