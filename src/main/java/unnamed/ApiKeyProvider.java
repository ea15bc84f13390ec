package unnamed;

/**
 * Access settings of the weather and reverse-geocoding services, read from system properties:
 * "liveweather.apikey" (the service key, empty by default) and "liveweather.server" (a base
 * address such as http://127.0.0.1:8088 that every service request goes to instead of the real
 * hosts; unset by default).
 */
public class ApiKeyProvider
{
	public static String getApiKey()
	{
		return System.getProperty("liveweather.apikey", "");
	}

	/**
	 * Returns the given real base address unless the "liveweather.server" setting replaces it.
	 */
	public static String getServerUrl(String realBase)
	{
		return System.getProperty("liveweather.server", realBase);
	}
}
