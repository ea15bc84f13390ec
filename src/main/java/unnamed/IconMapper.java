package unnamed;

/**
 * Maps a weather icon code of the service ("01d" … "50n": condition group, then d for day or n
 * for night) to a drawable of WeatherUtils.conditionIcons, taking its moon variant at night.
 */
public class IconMapper
{
	private static final String[][] conditionsByGroup = {
		{ "01", "sunny" }, { "02", "mostly_sunny" }, { "03", "partly_cloudy" }, { "04", "cloudy" },
		{ "09", "showers" }, { "10", "rain" }, { "11", "thunderstorm" }, { "13", "snow" }, { "50", "fog" }
	};

	/**
	 * Returns 0 for a missing or unknown code, which BitmapFactory cannot decode.
	 */
	public static int getIconResource(String iconCode)
	{
		if (iconCode == null || iconCode.length() < 3)
			return 0;

		String group = iconCode.substring(0, 2);
		for (String[] condition : conditionsByGroup) {
			if (condition[0].equals(group)) {
				int res = WeatherUtils.conditionIcons.get(condition[1]);
				boolean night = iconCode.charAt(2) == 'n';
				return night && WeatherUtils.moonIcons.containsKey(res) ? WeatherUtils.moonIcons.get(res) : res;
			}
		}
		return 0;
	}
}
