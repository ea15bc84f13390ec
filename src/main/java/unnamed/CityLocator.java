/*
 * Resolves a City from a stored city code or from a device location. getCity looks first at saved
 * GPS cities, then at WeatherUtils' coordinate table. Without a location, reverseGeocode uses the
 * stored default city. Otherwise it uses a saved GPS city for the coordinates, or else an HTTP
 * reverse geocoding request. That request's first result is saved as a GPS city and may be
 * replaced by the nearest named place.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CityLocator {
    /**
     * Resolves a stored or typed name such as "Paris" or "Paris,FR": a saved GPS city of that name,
     * else WeatherUtils' city table. Returns null for a name neither knows.
     */
    public static City getCity(Context context, String code) {
        if (code == null) {
            return null;
        }
        // A limit of 2 keeps any later commas in the country part, so "Paris,FR,x" gives name
        // "Paris" and country "FR,x".
        String[] parts = code.split(",", 2);
        String name = parts[0].trim();
        // A saved GPS city wins over the table even when the table also lists the name.
        City city = WeatherUtils.findGpsCityByName(context, name);
        if (city == null) {
            // A name that several listed cities share, such as "Newcastle,AU", is listed with its
            // country.
            String coordinates = parts.length > 1 ? WeatherUtils.getCityCoordinates(name + "," + parts[1].trim()) : null;
            if (coordinates == null) {
                coordinates = WeatherUtils.getCityCoordinates(name);
            }
            // A name typed in another case, such as "oslo", takes the table's spelling.
            for (String known : WeatherUtils.cityCoordinates.keySet()) {
                // Once coordinates are found, the remaining keys are skipped, so the first
                // case-insensitive match in key-set order is kept.
                if (coordinates == null && known.equalsIgnoreCase(name)) {
                    name = known;
                    coordinates = WeatherUtils.getCityCoordinates(known);
                }
            }
            if (coordinates == null) {
                return null;
            }
            String[] latLon = coordinates.split(",");
            // Table entries read "lat,lon". A malformed entry makes parseDouble throw out of
            // getCity.
            city = new City(name, Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
        }
        if (parts.length > 1) {
            // The country code is applied to a saved GPS city as well as to a table city.
            city.setCountryCode(parts[1].trim());
        }
        // The code keeps the untrimmed input: "Paris, FR" stays "Paris, FR" while the country code
        // becomes "FR".
        city.setCode(code);
        return city;
    }

    public static City reverseGeocode(Context context, Location location) {
        // Without a location, the stored default city is used. If it is incomplete, getCity
        // completes it from its code.
        if (location == null) {
            City defaultCity = WeatherUtils.loadDefaultCity(context);
            if (defaultCity.isComplete()) {
                return defaultCity;
            } else {
                String code = defaultCity.getCode();
                return getCity(context, code);
            }
        } else {
            // Finding a saved GPS city for these coordinates avoids the HTTP request.
            City gpsCity = WeatherUtils.findGpsCityByCoords(context, location.getLatitude(), location.getLongitude());
            if (gpsCity == null) {
                City foundCity;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("lat", "" + location.getLatitude()));
                    params.add(new BasicNameValuePair("lng", "" + location.getLongitude()));
                    params.add(new BasicNameValuePair("format", "json"));
                    String query = URLEncodedUtils.format(params, "UTF-8");
                    // The real host has no port (-1), so the default port for http is used.
                    URI server = URI.create(ApiKeyProvider.getServerUrl("http://services.gisgraphy.com"));
                    URI uri = URIUtils.createURI(server.getScheme(), server.getHost(), server.getPort(), "reversegeocoding/search", query, null);
                    HttpGet request = new HttpGet(uri);
                    request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36");
                    request.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                    request.addHeader("Accept-Encoding", "gzip, deflate, sdch");
                    request.addHeader("Accept-Language", "fr-FR,fr;q=0.8,en-US;q=0.6,en;q=0.4");
                    request.addHeader("Cache-Control", "max-age=0");
                    request.addHeader("Proxy-Connection", "keep-alive");
                    request.addHeader("Upgrade-Insecure-Requests", "1");
                    // BasicResponseHandler throws for a status of 300 or more. That, a network
                    // error or an unexpected JSON shape reaches the catch, which leaves foundCity
                    // null.
                    String body = httpClient.execute(request, new BasicResponseHandler());
                    JSONObject response = new JSONObject(body);
                    boolean hasResults = response.getInt("numFound") > 0;
                    if (!hasResults) {
                        // With no match, the stored default city is used, and it is neither saved
                        // as a GPS city nor given a country code.
                        foundCity = WeatherUtils.loadDefaultCity(context);
                    } else {
                        JSONArray results = response.getJSONArray("result");
                        int count = results.length();
                        if (count > 0) {
                            JSONObject first = results.getJSONObject(0);
                            if (first != null) {
                                String cityName = first.getString("city");
                                String countryCode = first.getString("countryCode");
                                foundCity = new City(cityName, location.getLatitude(), location.getLongitude());
                                try {
                                    foundCity.setCountryCode(countryCode);
                                    // The code is just the country code, for example "FR". A
                                    // failure in these three calls is swallowed, and the city is
                                    // still returned.
                                    foundCity.setCode(countryCode);
                                    WeatherUtils.saveGpsCity(context, foundCity);
                                } catch (Exception ignored) {
                                }
                            } else {
                                foundCity = null;
                            }
                        } else {
                            foundCity = null;
                        }
                    }
                } catch (Exception e) {
                    foundCity = gpsCity;
                } finally {
                    // Runs on every path, so the client's connections are released after success
                    // or failure.
                    httpClient.getConnectionManager().shutdown();
                }

                // A null result skips the nearby-place lookup.
                if (foundCity == null) {
                    return foundCity;
                }

                ArrayList<Place> places = NearbyPlaces.find(location);
                // A first nearby place with a non-empty name replaces the geocoded city, using the
                // place's own coordinates with no country code or code.
                if (places != null && !places.isEmpty()) {
                    Place nearest = places.get(0);
                    if (nearest != null && nearest.name != null && !"".equals(nearest.name)) {
                        String name = nearest.name;
                        // The place coordinates are strings. A value that doesn't parse throws out
                        // of reverseGeocode, because this part lies outside the try.
                        double latitude = Double.parseDouble(nearest.latitude);
                        double longitude = Double.parseDouble(nearest.longitude);
                        return new City(name, latitude, longitude);
                    }
                }

                return foundCity;
            }

            if (gpsCity == null) {
                return gpsCity;
            } else {
                NearbyPlaces.find(location);
                return gpsCity;
            }
        }
    }
}
