/*
 * Tests the weather data path: JSON answers parsed into CityWeather and WeatherInfo, the rendered
 * card and linked text, and reverse geocoding with its saved GPS cities. It also covers icon
 * lookup, the 15-minute response cache and a cut-off icon download. The server URL is read from
 * the "liveweather.server" system property, which the cache test swaps and restores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.Spanned;
import android.text.style.URLSpan;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.ServerTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The weather data path: parsing, the card, reverse geocoding, icons and the 15-minute
 * cache.
 */
public class WeatherDataTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * org.json accepts these unquoted keys and single quotes. Kelvin 293.15 minus 273.15 gives the
     * expected "20°C", wind 10 m/s times 3.6 gives 36 km/h, and 90 degrees gives "E".
     */
    private static final String CURRENT = "{coord:{lat:48.85,lon:2.35},sys:{country:'FR',sunrise:1,sunset:2},"
            + "weather:[{id:500,main:'Rain',description:'light rain',icon:'10d'}],main:{temp:293.15,humidity:50},"
            + "wind:{speed:10,deg:90},dt:1797593605,id:1,name:'Paris',cod:200}";
    /**
     * cnt 2 matches the two list entries. The second entry has an empty weather array, so its icon
     * comes back null, and wind speed 1 becomes 3.6.
     */
    private static final String FORECAST = "{cnt:2,cod:'200',city:{id:1,name:'Paris',country:'FR',coord:{lat:48.85,lon:2.35}},"
            + "list:[{dt:1,main:{temp:280,temp_min:279,temp_max:281},weather:[{icon:'01n'}],wind:{speed:1}},"
            + "{dt:2,main:{temp:283},weather:[]}]}";

    @Test
    public void parsesCurrentWeatherAndForecastIntoWhatTheAppShows() throws Exception {
        CityWeather weather = WeatherParser.parseCurrentWeather(new JSONObject(CURRENT)).toCityWeather();
        assertEquals("Paris", weather.getName());
        assertEquals("20°C", weather.getSource().getTemperature(context));
        assertEquals("Light Rain", weather.getSource().getCondition());
        assertEquals("36 km/h E", weather.getSource().getWind());
        // Each parsed city must get an id different from that of a freshly made CityWeather.
        assertTrue(weather.getId() != new CityWeather().getId());

        WeatherInfo[] forecast = WeatherParser.parseForecastList(new JSONObject(FORECAST));
        assertEquals(2, forecast.length);
        assertEquals(3.6, forecast[0].getWindSpeed(), 1e-9);
        assertEquals("01n", forecast[0].getIcon());
        assertNull(forecast[1].getIcon());
    }

    @Test
    public void parsersGiveNullForIncompleteAnswers() throws Exception {
        // Each replacement removes one required part. cnt 0 and a cnt of 3 against two entries
        // must both give null.
        assertNull(WeatherParser.parseForecastList(new JSONObject(FORECAST.replace("city:", "town:"))));
        assertNull(WeatherParser.parseForecastList(new JSONObject(FORECAST.replace("coord:", "place:"))));
        assertNull(WeatherParser.parseForecastList(new JSONObject(FORECAST.replace("list:", "items:"))));
        assertNull(WeatherParser.parseForecastList(new JSONObject(FORECAST.replace("cnt:2", "cnt:0"))));
        assertNull(WeatherParser.parseForecastList(new JSONObject(FORECAST.replace("cnt:2", "cnt:3"))));
        assertNull(WeatherParser.parseCurrentWeather(new JSONObject(CURRENT.replace("sys:", "system:"))));
        // The regex swaps the weather array for an empty one, which must make the parse fail with
        // null.
        assertNull(WeatherParser.parseCurrentWeather(new JSONObject(CURRENT.replaceAll("weather:\\[.*\\],main", "weather:[],main"))));
    }

    @Test
    public void rendersTheCardAndLinksInText() throws Exception {
        CityWeather weather = WeatherParser.parseCurrentWeather(new JSONObject(CURRENT)).toCityWeather();
        Bitmap card = WeatherCardRenderer.renderCard(context, weather);
        // The card is 250 dp wide in pixels, and an empty CityWeather renders no card at all.
        assertEquals((int) WeatherUtils.dpToPx(context, 250), card.getWidth());
        assertNull(WeatherCardRenderer.renderCard(context, new CityWeather()));

        // The "#link#" marker must become exactly one URLSpan, and null text must give an empty
        // result.
        Spanned text = WeatherCardRenderer.toHtmlWithLink("Rate us\n#link#");
        assertTrue(text.toString().startsWith("Rate us\n"));
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
        assertEquals(0, WeatherCardRenderer.toHtmlWithLink(null).length());
    }

    @Test
    public void reverseGeocodeUsesSavedCityThenServiceThenDefault() {
        // A saved city at the exact coordinates is returned before any lookup.
        WeatherUtils.saveGpsCity(context, new City("Home", 10.5, 20.5));
        assertEquals("Home", CityLocator.reverseGeocode(context, location(10.5, 20.5)).getName());

        // The returned latitude 48.85 comes from the service's answer, while the saved entry keeps
        // the queried coordinates in the form name;lat;lon.
        City nearParis = CityLocator.reverseGeocode(context, location(48.8566, 2.3522));
        assertEquals("Paris", nearParis.getName());
        assertEquals(48.85, nearParis.getLatitude(), 1e-9);
        assertTrue(WeatherUtils.loadGpsCities(context).contains("Paris;48.8566;2.3522"));

        // mid-ocean: the service finds nothing, so nothing is saved and the nearest known place is used
        City ocean = CityLocator.reverseGeocode(context, location(0, -140));
        assertNotNull(ocean);
        // The ocean lookup saved nothing, so only Home and Paris are stored.
        assertEquals(2, WeatherUtils.loadGpsCities(context).size());

        // With no location the default city from resources is used, and it must be complete.
        City home = CityLocator.reverseGeocode(context, null);
        assertEquals(context.getString(R.string.default_city_value), home.getName());
        assertTrue(home.isComplete());
    }

    @Test
    public void savedGpsCitiesKeepTheirAreas() {
        City both = new City("Both", 1.5, 2.5);
        both.setAdminArea("Region");
        both.setSubAdminArea("County");
        WeatherUtils.saveGpsCity(context, both);
        City county = new City("County town", 3.5, 4.5);
        county.setSubAdminArea("County");
        // The second city has only a sub-admin area: it must load back with no admin area but keep
        // its county, both by name and by coordinates.
        WeatherUtils.saveGpsCity(context, county);

        assertEquals("Region", WeatherUtils.findGpsCityByName(context, "Both").getAdminArea());
        assertEquals("Region", WeatherUtils.findGpsCityByCoords(context, 1.5, 2.5).getAdminArea());
        assertNull(WeatherUtils.findGpsCityByName(context, "County town").getAdminArea());
        City byCoords = WeatherUtils.findGpsCityByCoords(context, 3.5, 4.5);
        assertNull(byCoords.getAdminArea());
        assertEquals("County", byCoords.getSubAdminArea());
    }

    @Test
    public void citiesOfOneNameAreToldApartByCountry() {
        // The ",CC" country suffix picks between two cities of one name: 54.98 for GB and -32.93
        // for AU.
        assertEquals(54.98, CityLocator.getCity(context, "Newcastle,GB").getLatitude(), 1e-9);
        assertEquals(-32.93, CityLocator.getCity(context, "Newcastle,AU").getLatitude(), 1e-9);
    }

    @Test
    public void iconsFollowConditionAndNight() {
        // The trailing d or n selects day or night artwork. An unknown code and null both give 0.
        assertEquals(R.drawable.rain, IconMapper.getIconResource("10d"));
        assertEquals(R.drawable.moon_rain, IconMapper.getIconResource("10n"));
        assertEquals(R.drawable.moon, IconMapper.getIconResource("01n"));
        assertEquals(R.drawable.fog, IconMapper.getIconResource("50n"));
        assertEquals(0, IconMapper.getIconResource("99d"));
        assertEquals(0, IconMapper.getIconResource(null));
    }

    @Test
    public void weatherComesFromTheCacheForFifteenMinutes() throws Exception {
        City paris = CityLocator.getCity(context, "Paris,FR");
        CityWeather fetched = WeatherLoader.load(context, "Paris,FR", paris);
        assertEquals(4, fetched.getItems().size());

        String serverUrl = System.getProperty("liveweather.server");
        // Port 9 on loopback is expected to refuse connections, so any real fetch fails while a
        // fresh cached copy still serves the load.
        System.setProperty("liveweather.server", "http://127.0.0.1:9");
        try {
            CityWeather cached = WeatherLoader.load(context, "Paris,FR", paris);
            assertEquals(fetched.getSource().getTemperature(context), cached.getSource().getTemperature(context));

            for (File file : context.getCacheDir().listFiles()) {
                // Ageing every cached file by 16 minutes passes the 15-minute limit, so the next
                // load must go to the unreachable server and throw IOException.
                file.setLastModified(System.currentTimeMillis() - 16 * 60 * 1000);
            }
            WeatherLoader.load(context, "Paris,FR", paris);
            throw new AssertionError("an outdated cache must be fetched again");
        } catch (IOException expected) {
            // the stale copy is not used: the unreachable service is asked again
        } finally {
            // Restores the server URL so later tests reach the test server again.
            System.setProperty("liveweather.server", serverUrl);
        }
    }

    @Test
    public void aDownloadCutShortLeavesNoIconInTheCache() throws Exception {
        // Port 0 picks a free loopback port, and a backlog of 1 is enough for the single request.
        final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread() {
            @Override
            public void run() {
                try {
                    Socket client = socket.accept();
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    String header;
                    // Reads until the blank line that ends the request headers, so the reply is
                    // written only after the whole request has arrived.
                    while ((header = request.readLine()) != null && header.length() > 0) {
                        // the request's headers
                    }
                    // a chunk of 1024 bytes announced, 4 sent, then the connection drops
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nPNG!".getBytes("US-ASCII"));
                    client.close();
                } catch (IOException ignored) {
                }
            }
        }.start();
        try {
            // There is no catch here, so the cut-short download must not throw; it must only leave
            // no file behind.
            WeatherUtils.loadCachedBitmap(context, "http://127.0.0.1:" + socket.getLocalPort() + "/img/w/10d.png");
        } finally {
            socket.close();
        }
        assertFalse(new File(context.getCacheDir(), "10d.png").exists());
    }

    /**
     * Builds a bare Location with only latitude and longitude set.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
