/*
 * Holds one city's weather: its content items, source, location, dates and flags, with equality
 * decided by name. Each no-argument instance takes the next id from a static counter. isExpired
 * measures fifteen minutes from the time the weather was last shown.
 */
package unnamed;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class CityWeather implements Serializable
{
	public boolean isSent()
	{
		return sent;
	}
	
	public void setSent(boolean sent)
	{
		this.sent = sent;
	}
	
	public ContentSource getSource()
	{
		return source;
	}
	
	public void setSource(ContentSource source)
	{
		this.source = source;
	}
	
	private ContentSource source;
	private Date date;
	private List<ContentItem> items = new LinkedList<>();
	private String name;
	private long id;
	private Date startDate;
	private Date endDate;
	private City location;
	/**
	 * Being static, the counter is shared by all instances, is not written when an instance is
	 * serialized, and starts again at 0 in each process.
	 */
	private static long idCounter = 0;
	private boolean sent;
	private Date lastShownTime;
	private String localization;
	private boolean error;

	/**
	 * Each call takes the counter's current value and then increments it, so ids follow creation
	 * order: 0, 1, 2 and so on.
	 */
	public CityWeather()
	{
		id = idCounter++;
	}
	
	public CityWeather(String aName, ContentSource aSource, City aLocation)
	{
		name = aName;
		source = aSource;
		location = aLocation;
	}
	
	public List<ContentItem> getItems()
	{
		// The live list is returned, so changes made by the caller affect this object.
		return items;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String aName)
	{
		name = aName;
	}
	
	public long getId()
	{
		return id;
	}
	
	public void advanceId()
	{
		// Takes the next id as the no-argument constructor does, so no two instances share one.
		id = idCounter++;
	}
	
	public Date getStartDate()
	{
		return startDate;
	}
	
	public void setStartDate(Date aStartDate)
	{
		startDate = aStartDate;
	}
	
	public Date getEndDate()
	{
		return endDate;
	}
	
	public void setEndDate(Date aEndDate)
	{
		endDate = aEndDate;
	}
	
	public double getLatitude()
	{
		// NaN, not 0, marks a missing location; getLongitude does the same.
		return location != null ? location.getLatitude() : Double.NaN;
	}
	
	public double getLongitude()
	{
		return location != null ? location.getLongitude() : Double.NaN;
	}
	
	public void setLastShownTime(Date lastShownTime)
	{
		this.lastShownTime = lastShownTime;
	}
	
	public boolean isExpired()
	{
		// A weather that was never shown counts as expired.
		if (lastShownTime == null) return true;
		
		Calendar expirationDate = Calendar.getInstance(TimeZone.getDefault());
		expirationDate.setTime(lastShownTime);
		expirationDate.add(Calendar.MINUTE, 15);
		
		Calendar now = Calendar.getInstance(TimeZone.getDefault());
		now.setTime(new Date());
		
		// Expiry comes only strictly after the deadline: shown at 10:00, it is still fresh at
		// 10:15 and expired one second later.
		return now.after(expirationDate);
	}
	
	public String getFormattedDate()
	{
		// Returns an empty string when no date is set.
		return date != null? WeatherUtils.dateFormat.format(date) : "";
	}
	
	public void setDate(Date date)
	{
		this.date = date;
	}
	
	public City getLocation()
	{
		return location;
	}
	
	public void setLocation(City location)
	{
		this.location = location;
	}

	public void setItems(List<ContentItem> items)
	{
		// Replaces the list reference rather than copying the items.
		this.items = items;
	}

	/**
	 * The city's name as shown in the app's language, e.g. "Paris, France".
	 */
	public void setLocalization(String localization)
	{
		this.localization = localization;
	}

	/**
	 * Marks a city whose weather could not be had.
	 */
	public void setError(boolean error)
	{
		this.error = error;
	}

	/**
	 * A weather read back from the cache gets an id of its own.
	 */
	public void onDeserialized()
	{
		advanceId();
	}

	public Date getSunrise()
	{
		// Returns null when no source is set; getSunset does the same.
		return source != null ? source.getSunrise() : null;
	}

	public Date getSunset()
	{
		return source != null ? source.getSunset() : null;
	}

	/**
	 * The same city fetched again is equal to the listed one: cities compare by name.
	 */
	@Override
	public boolean equals(Object other)
	{
		return other instanceof CityWeather && (name == null ? ((CityWeather) other).name == null : name.equals(((CityWeather) other).name));
	}

	@Override
	public int hashCode()
	{
		// Hashes the same field that equals compares, so equal instances share a hash, and a null
		// name hashes to 0.
		return name != null ? name.hashCode() : 0;
	}
}
