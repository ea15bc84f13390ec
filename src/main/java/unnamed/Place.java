package unnamed;

/**
 * A named place near a position, with its own coordinates as text.
 */
public class Place
{
	public final String name;
	public final String latitude;
	public final String longitude;

	public Place(String name, String latitude, String longitude)
	{
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
