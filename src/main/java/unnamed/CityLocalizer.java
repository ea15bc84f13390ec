package unnamed;

import java.util.Locale;

/**
 * Names a city with its country in the given language, e.g. "Paris, France" or "Paris, Frankreich".
 */
public class CityLocalizer
{
	public static String localize(City city, String language)
	{
		if (city == null)
			return null;
		String country = city.getCountryCode();
		if (country == null || country.isEmpty())
			return city.getName();
		return city.getName() + ", " + new Locale("", country).getDisplayCountry(new Locale(language));
	}
}
