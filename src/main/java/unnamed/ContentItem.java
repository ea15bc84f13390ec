package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One forecast day: the conditions at its midday entry, with the day's highest and lowest
 * temperature over all its entries.
 */
public class ContentItem extends ContentSource
{
	private final double high;
	private final double low;

	ContentItem(List<WeatherInfo> dayEntries)
	{
		super(dayEntries.get(dayEntries.size() / 2));
		double max = -Double.MAX_VALUE;
		double min = Double.MAX_VALUE;
		for (WeatherInfo entry : dayEntries) {
			max = Math.max(max, entry.getTempMax());
			min = Math.min(min, entry.getTempMin());
		}
		high = UnitConverter.kelvinToCelsius(max);
		low = UnitConverter.kelvinToCelsius(min);
	}

	/**
	 * Groups the service's 3-hourly forecast by day and returns the first four days after today.
	 */
	public static List<ContentItem> nextDays(WeatherInfo[] forecast)
	{
		Map<String, List<WeatherInfo>> days = new LinkedHashMap<>();
		String today = WeatherUtils.dateFormat.format(new Date());
		for (WeatherInfo entry : forecast) {
			String day = WeatherUtils.dateFormat.format(new Date(entry.getTimestamp() * 1000));
			if (!day.equals(today)) {
				if (!days.containsKey(day))
					days.put(day, new ArrayList<WeatherInfo>());
				days.get(day).add(entry);
			}
		}
		List<ContentItem> items = new ArrayList<>();
		for (List<WeatherInfo> dayEntries : days.values()) {
			if (items.size() < 4)
				items.add(new ContentItem(dayEntries));
		}
		return items;
	}

	public String getHighTemp()
	{
		return degrees(high);
	}

	public String getLowTemp()
	{
		return degrees(low);
	}

	public String getHighTempText(Context context)
	{
		return WeatherUtils.formatTemperatureUnit(context, getHighTemp());
	}

	public String getLowTempText(Context context)
	{
		return WeatherUtils.formatTemperatureUnit(context, getLowTemp());
	}
}
