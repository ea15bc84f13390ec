package unnamed;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * A place the weather is asked for: its name and coordinates, with the country and the code it
 * was resolved from when known.
 */
public class City implements Serializable
{
	private String name;
	private double latitude = Double.NaN;
	private double longitude = Double.NaN;
	private String countryCode;
	private String code;
	private String adminArea;
	private String subAdminArea;
	private TimeZone timeZone;

	public City(String aName, double aLatitude, double aLongitude)
	{
		name = aName;
		latitude = aLatitude;
		longitude = aLongitude;
	}

	public City(String aName, double aLatitude, double aLongitude, String aCountryCode)
	{
		this(aName, aLatitude, aLongitude);
		countryCode = aCountryCode;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String aName)
	{
		name = aName;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double aLatitude)
	{
		latitude = aLatitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double aLongitude)
	{
		longitude = aLongitude;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public void setCountryCode(String aCountryCode)
	{
		countryCode = aCountryCode;
	}

	/**
	 * The text the city was resolved from, such as "Paris,FR"; without one, the name stands for it.
	 */
	public String getCode()
	{
		return code != null ? code : name;
	}

	public void setCode(String aCode)
	{
		code = aCode;
	}

	public String getAdminArea()
	{
		return adminArea;
	}

	public void setAdminArea(String anAdminArea)
	{
		adminArea = anAdminArea;
	}

	public String getSubAdminArea()
	{
		return subAdminArea;
	}

	public void setSubAdminArea(String aSubAdminArea)
	{
		subAdminArea = aSubAdminArea;
	}

	public void setTimeZone(TimeZone aTimeZone)
	{
		timeZone = aTimeZone;
	}

	public boolean hasCoordinates()
	{
		return !Double.isNaN(latitude) && !Double.isNaN(longitude);
	}

	/**
	 * Complete once it was resolved from a code: a city built only from stored settings still needs
	 * its coordinates looked up from its name.
	 */
	public boolean isComplete()
	{
		return name != null && !"".equals(name) && hasCoordinates() && code != null;
	}
}
