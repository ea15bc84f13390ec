package unnamed;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A temperature record: where and when it was measured, its value in Celsius and a description.
 */
public class HistoryMeteo implements Serializable
{
	private final String name;
	private final City city;
	private final String date;
	private final String temperature;
	private final String details;

	public HistoryMeteo(String name, City city, String date, String temperature, String details)
	{
		this.name = name;
		this.city = city;
		this.date = date;
		this.temperature = temperature;
		this.details = details;
	}

	public String getName()
	{
		return name;
	}

	public double getLatitude()
	{
		return city.getLatitude();
	}

	public double getLongitude()
	{
		return city.getLongitude();
	}

	/**
	 * The record's day, written as yyyy-MM-dd in the records arrays; null when it cannot be read.
	 */
	public Date getDate()
	{
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public String getTemperature()
	{
		return temperature;
	}

	public String getDetails()
	{
		return details;
	}
}
