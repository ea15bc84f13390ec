/*
 * A plain stand-in for the weather service (OpenWeatherMap 2.5 current weather, forecast, city
 * search and icon images) and the reverse-geocoding service, served on loopback. Every answer is
 * computed from the request (position) and the current date and time; nothing is canned.
 * Temperatures are in Kelvin and wind speeds in m/s.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherStubServer {

    private record Place(int id, String name, String country, double lat, double lon) {}

    private record Condition(int id, String main, String description, String icon) {}

    /** The model's answer for one position at one moment, in °C, hPa, % and m/s. */
    private record Weather(double temp, double tempMin, double tempMax, int pressure, int groundLevel, int humidity,
                           double wind, int deg, int clouds, Condition condition, long sunrise, long sunset) {}

    private static final Object[][] PLACES = {
            {"Paris", "FR", 48.8566, 2.3522}, {"London", "GB", 51.5074, -0.1278},
            {"Berlin", "DE", 52.5200, 13.4050}, {"Madrid", "ES", 40.4168, -3.7038},
            {"Rome", "IT", 41.9028, 12.4964}, {"Brussels", "BE", 50.8503, 4.3517},
            {"Amsterdam", "NL", 52.3676, 4.9041}, {"Lisbon", "PT", 38.7223, -9.1393},
            {"Stockholm", "SE", 59.3293, 18.0686}, {"Warsaw", "PL", 52.2297, 21.0122},
            {"Athens", "GR", 37.9838, 23.7275}, {"Istanbul", "TR", 41.0082, 28.9784},
            {"Moscow", "RU", 55.7558, 37.6173}, {"Reykjavik", "IS", 64.1466, -21.9426},
            {"Cairo", "EG", 30.0444, 31.2357}, {"Casablanca", "MA", 33.5731, -7.5898},
            {"Lagos", "NG", 6.5244, 3.3792}, {"Nairobi", "KE", -1.2921, 36.8219},
            {"Johannesburg", "ZA", -26.2041, 28.0473}, {"Cape Town", "ZA", -33.9249, 18.4241},
            {"Dubai", "AE", 25.2048, 55.2708}, {"Mumbai", "IN", 19.0760, 72.8777},
            {"New Delhi", "IN", 28.6139, 77.2090}, {"Bangkok", "TH", 13.7563, 100.5018},
            {"Singapour", "SG", 1.3521, 103.8198}, {"Jakarta", "ID", -6.2088, 106.8456},
            {"Beijing", "CN", 39.9042, 116.4074}, {"Shanghai", "CN", 31.2304, 121.4737},
            {"Seoul", "KR", 37.5665, 126.9780}, {"Tokyo", "JP", 35.6762, 139.6503},
            {"Sydney", "AU", -33.8688, 151.2093}, {"Melbourne", "AU", -37.8136, 144.9631},
            {"Perth", "AU", -31.9505, 115.8605}, {"Auckland", "NZ", -36.8485, 174.7633},
            {"Noumea", "NC", -22.2558, 166.4505}, {"Anchorage", "US", 61.2181, -149.9003},
            {"Vancouver", "CA", 49.2827, -123.1207}, {"Los Angeles", "US", 34.0522, -118.2437},
            {"Chicago", "US", 41.8781, -87.6298}, {"Toronto", "CA", 43.6532, -79.3832},
            {"New York", "US", 40.7128, -74.0060}, {"Mexico", "MX", 19.4326, -99.1332},
            {"Bogota", "CO", 4.7110, -74.0721}, {"Lima", "PE", -12.0464, -77.0428},
            {"Rio de Janeiro", "BR", -22.9068, -43.1729}, {"Sao Paulo", "BR", -23.5505, -46.6333},
            {"Santiago", "CL", -33.4489, -70.6693}, {"Buenos Aires", "AR", -34.6037, -58.3816},
    };
    private static final List<Place> KNOWN = new ArrayList<>();
    static {
        for (int i = 0; i < PLACES.length; i++) {
            Object[] p = PLACES[i];
            KNOWN.add(new Place(1001 + i, (String) p[0], (String) p[1], (Double) p[2], (Double) p[3]));
        }
    }

    private static final Condition CLEAR = new Condition(800, "Clear", "clear sky", "01");
    private static final Condition FEW = new Condition(801, "Clouds", "few clouds", "02");
    private static final Condition SCATTERED = new Condition(802, "Clouds", "scattered clouds", "03");
    private static final Condition OVERCAST = new Condition(804, "Clouds", "overcast clouds", "04");
    private static final Condition LIGHT_RAIN = new Condition(500, "Rain", "light rain", "10");
    private static final Condition RAIN = new Condition(501, "Rain", "moderate rain", "10");
    private static final Condition SHOWERS = new Condition(521, "Rain", "shower rain", "09");
    private static final Condition STORM = new Condition(211, "Thunderstorm", "thunderstorm", "11");
    private static final Condition SNOW = new Condition(600, "Snow", "light snow", "13");
    private static final Condition FOG = new Condition(741, "Fog", "fog", "50");

    /** Icon colour by condition group: sun, clouds, rain, storm, snow, mist. */
    private static final Map<String, Color> ICON_COLORS = Map.of(
            "01", new Color(0xF5C518), "02", new Color(0xB0B0B0), "03", new Color(0x909090),
            "04", new Color(0x707070), "09", new Color(0x2E6FD8), "10", new Color(0x2E6FD8),
            "11", new Color(0x8E3FC8), "13", new Color(0xD0E4F8), "50", new Color(0xD8C8A0));

    private static final Pattern ICON_PATH = Pattern.compile("/img/w/(\\d\\d)([dn])\\.png");
    private static final DateTimeFormatter DT_TXT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final double EARTH_KM = 6371.0;

    private final HttpServer server;

    private WeatherStubServer(HttpServer server) {
        this.server = server;
    }

    public static WeatherStubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "weather-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", WeatherStubServer::handle);
        server.start();
        return new WeatherStubServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + getPort();
    }

    public static void main(String[] args) throws IOException {
        WeatherStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("stub server listening on " + stub.getUrl());
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Matcher icon = ICON_PATH.matcher(path);
            // Only lat and lon are read here; the q, id and zip lookups, the units and lang
            // parameters and the appid key that OpenWeatherMap accepts are all ignored. So
            // temperatures are always in Kelvin, descriptions are always in English, and a request
            // without a key is answered instead of being refused with 401.
            if (path.equals("/data/2.5/weather") || path.equals("/data/2.5/forecast")) {
                double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
                long now = System.currentTimeMillis() / 1000;
                String body = path.endsWith("weather") ? currentJson(lat, lon, now) : forecastJson(lat, lon, now);
                send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/data/2.5/find")) {
                String body = findJson(query.getOrDefault("q", ""), System.currentTimeMillis() / 1000);
                send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/reversegeocoding/search")) {
                double lat = Double.parseDouble(query.get("lat")), lng = Double.parseDouble(query.get("lng"));
                send(exchange, 200, "application/json", reverseJson(lat, lng).getBytes(StandardCharsets.UTF_8));
            } else if (icon.matches() && ICON_COLORS.containsKey(icon.group(1))) {
                send(exchange, 200, "image/png", iconPng(ICON_COLORS.get(icon.group(1)), icon.group(2).equals("n")));
            } else {
                send(exchange, 404, "application/json", error("404", "not found"));
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] error(String code, String message) {
        return ("{\"cod\":\"" + code + "\",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type.startsWith("image") ? type : type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- JSON ----

    private static String currentJson(double lat, double lon, long now) {
        Place place = nearest(lat, lon);
        Weather w = model(lat, lon, now);
        // Unlike OpenWeatherMap's answer, this one has no base, visibility or timezone members.
        // Its id and name belong to whichever of the 48 PLACES entries is nearest, not to the
        // service's own city list.
        StringBuilder sb = new StringBuilder("{\"coord\":{\"lon\":").append(num(lon, 4)).append(",\"lat\":").append(num(lat, 4)).append("},");
        appendWeather(sb, w, now);
        sb.append(",\"dt\":").append(now)
                .append(",\"sys\":{\"country\":").append(str(place.country)).append(",\"sunrise\":").append(w.sunrise)
                .append(",\"sunset\":").append(w.sunset)
                .append("},\"id\":").append(place.id).append(",\"name\":").append(str(place.name)).append(",\"cod\":200}");
        return sb.toString();
    }

    private static String forecastJson(double lat, double lon, long now) {
        Place place = nearest(lat, lon);
        Weather today = model(lat, lon, now);
        // Each of the 40 three-hour entries lacks the pop, visibility and sys.pod members that
        // OpenWeatherMap sends. The city object also has no population or timezone.
        StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"message\":0,\"cnt\":40,\"list\":[");
        long first = (Math.floorDiv(now, 10800) + 1) * 10800;
        for (int i = 0; i < 40; i++) {
            long dt = first + i * 10800L;
            sb.append(i == 0 ? "{" : ",{").append("\"dt\":").append(dt).append(',');
            appendWeather(sb, model(lat, lon, dt), dt);
            sb.append(",\"dt_txt\":").append(str(DT_TXT.format(Instant.ofEpochSecond(dt)))).append('}');
        }
        sb.append("],\"city\":{\"id\":").append(place.id).append(",\"name\":").append(str(place.name))
                .append(",\"coord\":{\"lat\":").append(num(lat, 4)).append(",\"lon\":").append(num(lon, 4))
                .append("},\"country\":").append(str(place.country))
                .append(",\"sunrise\":").append(today.sunrise).append(",\"sunset\":").append(today.sunset).append("}}");
        return sb.toString();
    }

    /** The "weather", "main", "wind" and "clouds" members shared by both answers, in Kelvin and m/s. */
    private static void appendWeather(StringBuilder sb, Weather w, long time) {
        boolean day = time >= w.sunrise && time < w.sunset;
        Condition c = w.condition;
        sb.append("\"weather\":[{\"id\":").append(c.id).append(",\"main\":").append(str(c.main))
                .append(",\"description\":").append(str(c.description))
                .append(",\"icon\":").append(str(c.icon + (day ? "d" : "n"))).append("}],")
                .append("\"main\":{\"temp\":").append(num(w.temp + 273.15, 2))
                .append(",\"temp_min\":").append(num(w.tempMin + 273.15, 2))
                .append(",\"temp_max\":").append(num(w.tempMax + 273.15, 2))
                .append(",\"pressure\":").append(w.pressure).append(",\"humidity\":").append(w.humidity)
                .append(",\"sea_level\":").append(w.pressure)
                .append(",\"grnd_level\":").append(w.groundLevel)
                .append("},\"wind\":{\"speed\":").append(num(w.wind, 2))
                .append(",\"deg\":").append(w.deg).append("},\"clouds\":{\"all\":").append(w.clouds).append('}');
    }

    /** The known places whose name starts with the text (any case), as the city search answers. */
    private static String findJson(String text, long now) {
        // OpenWeatherMap's find searches its whole city list. Here the only matches are the 48
        // PLACES names that start with q, ignoring case, and an empty q gives an empty list.
        StringBuilder sb = new StringBuilder("{\"message\":\"like\",\"cod\":\"200\",\"list\":[");
        int count = 0;
        for (Place p : KNOWN) {
            if (!text.isEmpty() && p.name.toLowerCase(Locale.ROOT).startsWith(text.toLowerCase(Locale.ROOT))) {
                sb.append(count++ == 0 ? "{" : ",{").append("\"id\":").append(p.id).append(",\"name\":").append(str(p.name))
                        .append(",\"coord\":{\"lat\":").append(p.lat).append(",\"lon\":").append(p.lon).append("},");
                appendWeather(sb, model(p.lat, p.lon, now), now);
                sb.append(",\"sys\":{\"country\":").append(str(p.country)).append("}}");
            }
        }
        return sb.append("],\"count\":").append(count).append('}').toString();
    }

    private static String reverseJson(double lat, double lng) {
        List<Place> near = new ArrayList<>();
        for (Place p : KNOWN) if (distanceKm(lat, lng, p.lat, p.lon) <= 300) near.add(p);
        near.sort(Comparator.comparingDouble(p -> distanceKm(lat, lng, p.lat, p.lon)));
        StringBuilder sb = new StringBuilder("{\"numFound\":").append(near.size()).append(",\"result\":[");
        for (int i = 0; i < near.size(); i++) {
            Place p = near.get(i);
            sb.append(i == 0 ? "{" : ",{").append("\"city\":").append(str(p.name)).append(",\"countryCode\":").append(str(p.country))
                    .append(",\"lat\":").append(p.lat).append(",\"lng\":").append(p.lon).append('}');
        }
        return sb.append("]}").toString();
    }

    private static String num(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Double.toString(Math.round(value * scale) / scale);
    }

    private static String str(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    // ---- the model ----

    private static Weather model(double lat, double lon, long time) {
        // Values come from a formula and hashes of the rounded position and the local solar day,
        // not from observations. Within one local day, a repeated request changes only through the
        // hourly temperature swing and the day/night icon.
        long localSeconds = time + Math.round(lon / 15 * 3600);
        long localDay = Math.floorDiv(localSeconds, 86400);
        double hour = Math.floorMod(localSeconds, 86400) / 3600.0;
        int dayOfYear = LocalDate.ofEpochDay(localDay).getDayOfYear();
        long latKey = Math.round(lat * 10), lonKey = Math.round(lon * 10);

        // Yearly mean by latitude, a season that peaks in late July (late January in the south),
        // a daily swing that peaks at 15:00 solar time, and a variation of up to ±2.5 °C per day.
        double mean = 40 * Math.cos(Math.toRadians(lat)) - 13;
        double season = -Math.cos(2 * Math.PI * (dayOfYear - 20) / 365.0) * 0.16 * Math.abs(lat) * Math.signum(lat);
        double swing = 4 * Math.cos(2 * Math.PI * (hour - 15) / 24);
        double temp = mean + season + swing + (hash(latKey, lonKey, localDay, 0) - 0.5) * 5;
        double spread = 0.5 + hash(latKey, lonKey, localDay, 1) * 2;

        Condition condition = condition(hash(latKey, lonKey, localDay, 2), temp);
        boolean wet = condition.id < 700;
        int clouds = switch (condition.icon) {
            case "01" -> (int) (hash(latKey, lonKey, localDay, 3) * 10);
            case "02" -> 11 + (int) (hash(latKey, lonKey, localDay, 3) * 14);
            case "03" -> 25 + (int) (hash(latKey, lonKey, localDay, 3) * 25);
            default -> 75 + (int) (hash(latKey, lonKey, localDay, 3) * 25);
        };
        int humidity = Math.min(100, 35 + (int) (hash(latKey, lonKey, localDay, 4) * 45) + (wet || condition == FOG ? 20 : 0));
        int pressure = 1022 - (int) (hash(latKey, lonKey, localDay, 5) * 20) - (wet ? 12 : 0);
        double wind = 0.5 + hash(latKey, lonKey, localDay, 6) * 8 + (condition == STORM ? 6 : 0);
        int deg = (int) (hash(latKey, lonKey, localDay, 7) * 360);
        int groundLevel = pressure - (int) (hash(latKey, lonKey, localDay, 8) * 15);

        // Day length from the sun's declination; the sunrise and sunset of this local solar day.
        double declination = -23.44 * Math.cos(2 * Math.PI * (dayOfYear + 10) / 365.0);
        double cosHour = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(declination));
        double halfDayHours = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHour)))) / 15;
        double noon = localDay * 86400 + (12 - lon / 15) * 3600;
        long sunrise = Math.round(noon - halfDayHours * 3600), sunset = Math.round(noon + halfDayHours * 3600);

        return new Weather(temp, temp - spread, temp + spread * 0.8, pressure, groundLevel, humidity, wind, deg, clouds,
                condition, sunrise, sunset);
    }

    private static Condition condition(double r, double temp) {
        if (r < 0.30) return CLEAR;
        if (r < 0.45) return FEW;
        if (r < 0.58) return SCATTERED;
        if (r < 0.70) return OVERCAST;
        if (r < 0.95 && temp < 1) return SNOW;
        if (r < 0.80) return LIGHT_RAIN;
        if (r < 0.86) return RAIN;
        if (r < 0.91) return SHOWERS;
        if (r < 0.95) return temp >= 15 ? STORM : RAIN;
        return FOG;
    }

    /** A value in [0, 1) fixed by the rounded position, the local day and a channel number. */
    private static double hash(long latKey, long lonKey, long day, int channel) {
        long h = latKey * 0x9E3779B97F4A7C15L ^ lonKey * 0xC2B2AE3D27D4EB4FL ^ day * 0x165667B19E3779F9L ^ channel * 0x27D4EB2F165667C5L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return ((h ^ (h >>> 31)) >>> 11) * 0x1.0p-53;
    }

    private static Place nearest(double lat, double lon) {
        return KNOWN.stream().min(Comparator.comparingDouble(p -> distanceKm(lat, lon, p.lat, p.lon))).orElseThrow();
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_KM * Math.asin(Math.sqrt(a));
    }

    // ---- icons ----

    private static byte[] iconPng(Color color, boolean night) throws IOException {
        // Night icons: the same colour, half mixed with a dark blue.
        Color fill = night ? new Color((color.getRed() + 0x1A) / 2, (color.getGreen() + 0x23) / 2, (color.getBlue() + 0x40) / 2) : color;
        // Draws a plain 50×50 disc in the condition group's colour, where OpenWeatherMap serves a
        // drawn weather picture for each icon code.
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(fill);
        g.fillOval(5, 5, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
