package unnamed;

/**
 * A city suggested for a typed name, with its country code.
 */
public class CityLocation
{
	public final String city;
	public final String country;

	public CityLocation(String city, String country)
	{
		this.city = city;
		this.country = country;
	}

	@Override
	public String toString()
	{
		return city + ", " + country;
	}
}
