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

	public static ArrayList<Place> find(Location location)
	{
		ArrayList<Place> places = new ArrayList<>();
		ArrayList<Float> distances = new ArrayList<>();
		float[] result = new float[1];
		for (Map.Entry<String, String> city : WeatherUtils.cityCoordinates.entrySet()) {
			String[] coords = city.getValue().split(",");
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					Double.parseDouble(coords[0]), Double.parseDouble(coords[1]), result);
			int index = 0;
			while (index < distances.size() && distances.get(index) <= result[0])
				index++;
			if (index < MAX_PLACES) {
				distances.add(index, result[0]);
				places.add(index, new Place(city.getKey(), coords[0].trim(), coords[1].trim()));
				if (places.size() > MAX_PLACES) {
					distances.remove(MAX_PLACES);
					places.remove(MAX_PLACES);
				}
			}
		}
		return places;
	}
}
