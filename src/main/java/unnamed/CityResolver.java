package unnamed;

import android.content.Context;

/**
 * Completes a city from its code ("Paris" or "Paris,FR"), as CityLocator.getCity resolves it.
 */
public class CityResolver
{
	public static City resolve(Context context, String code)
	{
		return CityLocator.getCity(context, code);
	}
}
