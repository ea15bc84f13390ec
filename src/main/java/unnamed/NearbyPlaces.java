package unnamed;

import android.location.Location;

import java.util.ArrayList;
import java.util.Map;

/**
 * Finds the places of WeatherUtils' city table nearest to a position, nearest first.
 */
public class NearbyPlaces
{
	private static final int MAX_PLACES = 5;

	public static ArrayList<Place> find(final Location location)
	{
		ArrayList<Place> places = new ArrayList<>();
		for (Map.Entry<String, String> city : WeatherUtils.cityCoordinates.entrySet()) {
			String[] coords = city.getValue().split(",");
			places.add(new Place(city.getKey(), coords[0].trim(), coords[1].trim()));
		}
		places.sort((a, b) -> Float.compare(distance(location, a), distance(location, b)));
		return new ArrayList<>(places.subList(0, Math.min(MAX_PLACES, places.size())));
	}

	private static float distance(Location location, Place place)
	{
		float[] result = new float[1];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(),
				Double.parseDouble(place.latitude), Double.parseDouble(place.longitude), result);
		return result[0];
	}
}
