/*
 * Turns every entry of WeatherUtils.cityCoordinates into a Place and sorts the whole list by its
 * distance in metres, from Location.distanceBetween, to the given position.
 */
package unnamed;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Finds the places of WeatherUtils' city table nearest to a position, nearest first.
 */
public class NearbyPlaces
{
	public static ArrayList<Place> find(final Location location)
	{
		ArrayList<Place> places = new ArrayList<>();
		for (Map.Entry<String, String> city : WeatherUtils.cityCoordinates.entrySet()) {
			String[] coords = city.getValue().split(",");
			// Values are read as "lat, lon" text, and the name is the key up to its first comma,
			// so a key "Paris,FR" gives "Paris".
			places.add(new Place(city.getKey().split(",")[0], coords[0].trim(), coords[1].trim()));
		}
		Collections.sort(places, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				// Distances are recomputed on each comparison.
				return Float.compare(distance(location, a), distance(location, b));
			}
		});
		return places;
	}

	private static float distance(Location location, Place place)
	{
		float[] result = new float[1];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(),
				Double.parseDouble(place.latitude), Double.parseDouble(place.longitude), result);
		return result[0];
	}
}
