/*
 * Keeps a list of city names in the private preferences file "cityStore" as one newline-joined
 * string; every change reads the list, edits it and writes it back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The cities the user stored, in the order they were added, kept one a line in the app's
 * preferences.
 */
public class CityStore
{
	private final SharedPreferences prefs;

	public CityStore(Context ctx)
	{
		prefs = ctx.getSharedPreferences("cityStore", Context.MODE_PRIVATE);
	}

	public ArrayList<String> getCities()
	{
		String stored = prefs.getString("cities", "");
		ArrayList<String> cities = new ArrayList<>();
		// Splitting an empty string would yield one empty name, so nothing stored means an empty
		// list.
		if (!stored.isEmpty())
			cities.addAll(Arrays.asList(stored.split("\n")));
		return cities;
	}

	public void addCity(String city)
	{
		ArrayList<String> cities = getCities();
		// Duplicates are ignored, so each name appears once.
		if (!cities.contains(city)) {
			cities.add(city);
			save(cities);
		}
	}

	public void removeCity(String city)
	{
		ArrayList<String> cities = getCities();
		if (cities.remove(city))
			save(cities);
	}

	private void save(ArrayList<String> cities)
	{
		prefs.edit().putString("cities", TextUtils.join("\n", cities)).commit();
	}
}
