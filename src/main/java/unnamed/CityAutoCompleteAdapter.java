/*
 * Feeds an autocomplete field with city suggestions. The Filter runs the service's city search on
 * its worker thread, and publishResults swaps the results into the adapter's own list on the UI
 * thread. getCount and getItem read that list, not ArrayAdapter's storage.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suggests cities, with their country, for the name being typed, from the weather service's city
 * search (data/2.5/find).
 */
public class CityAutoCompleteAdapter extends ArrayAdapter<CityLocation>
{
	private final List<CityLocation> suggestions = new ArrayList<>();

	public CityAutoCompleteAdapter(Context context, int resource)
	{
		super(context, resource);
	}

	@Override
	public int getCount()
	{
		return suggestions.size();
	}

	@Override
	public CityLocation getItem(int position)
	{
		return suggestions.get(position);
	}

	public CityLocation getCityLocation(int position)
	{
		// Unlike getItem, an out-of-range position gives null instead of throwing.
		return position >= 0 && position < suggestions.size() ? suggestions.get(position) : null;
	}

	@Override
	public Filter getFilter()
	{
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence text)
			{
				FilterResults results = new FilterResults();
				// Fewer than two non-blank characters leave values null, so publishResults just
				// clears the suggestions.
				if (text != null && text.toString().trim().length() > 1) {
					List<CityLocation> found = find(text.toString().trim());
					results.values = found;
					results.count = found.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence text, FilterResults results)
			{
				suggestions.clear();
				if (results.values != null)
					suggestions.addAll((List<CityLocation>) results.values);
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * Cities whose name starts with the text; none when the service cannot be reached.
	 */
	static List<CityLocation> find(String text)
	{
		List<CityLocation> found = new ArrayList<>();
		try {
			// For the text "Par" this asks data/2.5/find with q=Par and type=like, then reads each
			// entry's name and sys.country.
			JSONArray list = WeatherLoader.fetch("find", "q", text, "type", "like").getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject city = list.getJSONObject(i);
				found.add(new CityLocation(city.getString("name"), city.getJSONObject("sys").getString("country")));
			}
		} catch (Exception e) {
			// A failure partway through drops the entries already read, so the caller gets all or
			// nothing.
			found.clear();
		}
		return found;
	}
}
