package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import braberex.liveweatherwidget.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Every member is static and there is no instance state, so callers use the class directly and all
 * of them see the same tables, formats and flag.
 */
public class WeatherUtils
{
    public static String emptyValue = "0";
    /**
     * Process-wide flag shared by every caller; the two cache readers below set it to false
     * whenever they are called with fromApi true, and nothing in this class ever sets it to true,
     * so raising it is left to code outside this class.
     */
    public static boolean loading = false;

    // handy stuff to get formatted strings when needed
    public static final SimpleDateFormat dateFormat =           new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Built with no pattern, so it takes the default pattern and symbols of the device locale at
     * class-load time; it is not final, so reassigning it changes the format for every user. Like
     * the other SimpleDateFormat fields, it keeps mutable state while formatting or parsing, as
     * documented for the JDK class, so use from several threads at once needs outside
     * synchronization.
     */
    public static SimpleDateFormat defaultDateFormat =          new SimpleDateFormat();
    /**
     * Fixed to English so the full month name stays English whatever the device language; the
     * output is the full month name, a two-digit day, a comma and a four-digit year.
     */
    public static SimpleDateFormat longDateFormat =             new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
    /**
     * Captured from the default locale when the class loads; getMonthName reads its month array,
     * so a later change of the device language is not reflected until the process restarts.
     */
    private static final DateFormatSymbols dateSymbols =        new DateFormatSymbols();
    /**
     * Abbreviated weekday name in the device locale; shortDayFormat below uses the same pattern,
     * so both fields produce identical text.
     */
    public static final SimpleDateFormat dayNameFormat =        new SimpleDateFormat("EEE");
    public static final SimpleDateFormat fullDateFormat =       new SimpleDateFormat("EEE d MMM yyyy");
    public static final SimpleDateFormat shortDayFormat =       new SimpleDateFormat("EEE");
    /**
     * "#.#" keeps at most one fraction digit and drops a trailing zero, so 12.34 gives "12.3" and
     * 12.0 gives "12". The English symbols force a dot as the decimal separator, so the output is
     * the same on every device.
     */
    public static final DecimalFormat oneDecimalFormat =        new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ENGLISH));
    public static final SimpleDateFormat timestampFormat =      new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat shortTimeFormat =      new SimpleDateFormat("dd-MM HH:mm");
    /**
     * "####0.0" always writes at least one integer digit and exactly one fraction digit, so 45.76
     * becomes "45.8" and -0.57 becomes "-0.6". It is built with the default locale's symbols, so
     * in a locale with a comma separator the text uses a comma. buildCityFileName turns this
     * output into cache file names, so changing the pattern or reassigning this non-final field
     * renames every coordinate-keyed weather file.
     */
    public static DecimalFormat coordinateFormat =              new DecimalFormat("####0.0");
    /**
     * Zero-padded 24-hour time with an English locale, so the text does not depend on the device
     * language.
     */
    public static final SimpleDateFormat isoFormat =            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * The quoted 'h' is a literal letter between hours and minutes, and the pattern ends with a
     * space, so the output is a day/month/two-digit-year part followed by something like "14h05 ",
     * trailing blank included.
     */
    public static final SimpleDateFormat dateTimeFormat =       new SimpleDateFormat("dd/MM/yy HH'h'mm ");
    /**
     * Same literal 'h' separator as above with 24-hour hours: 9:05 in the evening gives "21h05".
     */
    public static final SimpleDateFormat hourFormat =           new SimpleDateFormat("HH'h'mm");
    /**
     * hh is the 12-hour clock field and a adds the English AM/PM marker, so the hour alone is
     * ambiguous without the marker.
     */
    public static final SimpleDateFormat ampmFormat =           new SimpleDateFormat("yyyy MMMM dd, hh:mm a", Locale.ENGLISH);
    /**
     * English weekday and month abbreviations; the hour uses the 12-hour field hh, and the pattern
     * has no AM/PM marker and no zone.
     */
    public static final SimpleDateFormat rfcDateFormat =        new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss", Locale.ENGLISH);

    /**
     * Angle for each compass label with 0 at east and values growing toward south, the same sense
     * in which Canvas.rotate turns positive angles on a y-down screen: E 0, S 90, N 270. Each
     * value equals the usual bearing (north 0, clockwise) minus 90, modulo 360, so SE, bearing
     * 135, maps to 45. The labels SO, O and NO are the same ones used in compassPoints.
     */
    public static HashMap<String, Float> directionAngles =      new HashMap<String, Float>();
    /**
     * Maps a city name, exactly as written, to "latitude,longitude" text in decimal degrees, with
     * south and west negative. One place often appears under several spellings or languages (Wien,
     * Vienna, Vienne), and a few keys carry a ",CC" suffix to tell apart places sharing a name,
     * such as "Newcastle,GB" and "Newcastle,AU". Lookups are case- and accent-sensitive, so
     * "Orleans" finds nothing while "Orléans" does.
     */
    public static HashMap<String, String> cityCoordinates =     new HashMap<String, String>();
    /**
     * Country code to a pair of "MM-dd HH:mm" strings; this class only fills the table and does
     * not read it.
     */
    public static HashMap<String, String[]> dstRules =          new HashMap<String, String[]>();
    /**
     * Keys and values are both drawable resource ids: a daytime icon id maps to its night variant.
     * Only six icons have one, so get returns null for any other id, including the ids that
     * conditionIcons gives for dust, fog or haze.
     */
    public static HashMap<Integer, Integer> moonIcons =         new HashMap<Integer, Integer>();
    /**
     * Condition keyword to drawable id. Several keywords share a picture, since mist reuses the
     * rain icon, sleet the snow icon and showers the chance-of-rain icon, so going back from an id
     * to a single keyword is not possible.
     */
    public static HashMap<String, Integer> conditionIcons =     new HashMap<String, Integer>();
    /**
     * Nine labels for 45-degree steps starting at north and turning clockwise; N sits at both ends
     * so that an angle rounding to 360 degrees (index 8) still names north without a wrap-around
     * check.
     */
    public static String[] compassPoints =                      { "N", "NE", "E", "SE", "S", "SO", "O", "NO", "N" };

    /**
     * Runs once, when the class is first loaded, and fills every lookup map before any static
     * method can read them. The maps are public and mutable, so a later put from anywhere else
     * changes what every caller sees.
     */
    static
    {
        // Values step by 45 degrees, going from east toward south and round to north-east.
        directionAngles.put("E", 0f);
        directionAngles.put("SE", 45f);
        directionAngles.put("S", 90f);
        directionAngles.put("SO", 135f);
        directionAngles.put("O", 180f);
        directionAngles.put("NO", 225f);
        directionAngles.put("N", 270f);
        directionAngles.put("NE", 315f);

        // Keys are lowercase with underscores, so a lookup must use exactly this spelling; "Chance
        // of rain" or "chance-of-rain" would find nothing.
        conditionIcons.put("chance_of_rain", R.drawable.chance_of_rain);
        conditionIcons.put("chance_of_snow", R.drawable.chance_of_snow);
        conditionIcons.put("chance_of_storm", R.drawable.chance_of_storm);
        conditionIcons.put("chance_of_tstorm", R.drawable.chance_of_tstorm);
        conditionIcons.put("cloudy", R.drawable.cloudy);
        conditionIcons.put("flurries", R.drawable.flurries);
        conditionIcons.put("icy", R.drawable.icy);
        conditionIcons.put("mostly_cloudy", R.drawable.mostly_cloudy);
        conditionIcons.put("mostly_sunny", R.drawable.mostly_sunny);
        conditionIcons.put("partly_cloudy", R.drawable.partly_cloudy);
        conditionIcons.put("rain", R.drawable.rain);
        conditionIcons.put("snow", R.drawable.snow);
        conditionIcons.put("storm", R.drawable.storm);
        conditionIcons.put("sunny", R.drawable.sunny);
        conditionIcons.put("thunderstorm", R.drawable.thunderstorm);
        conditionIcons.put("dust", R.drawable.dust);
        conditionIcons.put("fog", R.drawable.fog);
        conditionIcons.put("haze", R.drawable.haze);
        conditionIcons.put("smoke", R.drawable.smoke);
        // These three keywords have no drawable of their own and borrow the closest existing one,
        // so their night lookup in moonIcons follows the borrowed icon.
        conditionIcons.put("mist", R.drawable.rain);
        conditionIcons.put("sleet", R.drawable.snow);
        conditionIcons.put("showers", R.drawable.chance_of_rain);

        // Each pair is day id to night id; conditions without a pair here, such as mostly_sunny,
        // have no night variant in this map.
        moonIcons.put(R.drawable.chance_of_storm, R.drawable.moon_chance_of_storm);
        moonIcons.put(R.drawable.cloudy, R.drawable.moon_cloudy);
        moonIcons.put(R.drawable.partly_cloudy, R.drawable.moon_partly_cloudy);
        moonIcons.put(R.drawable.rain, R.drawable.moon_rain);
        moonIcons.put(R.drawable.snow, R.drawable.moon_snow);
        moonIcons.put(R.drawable.sunny, R.drawable.moon);

        // Each value is "lat,lon" with a comma and no space, so splitting on the comma gives
        // latitude first. Precision varies from one to six decimal places, and the text is
        // returned unchanged.
        cityCoordinates.put("Moroni","-11.70,43.25");
        cityCoordinates.put("Bagdad","33.325,44.422");
        cityCoordinates.put("Kingston","18.017,-76.809");
        cityCoordinates.put("Benghazi","31.559,20.521");
        cityCoordinates.put("Cardiff","51.481,-3.179");
        cityCoordinates.put("Dzaoudzi","-12.785,45.258");
        cityCoordinates.put("Singapour","1.280,103.850");
        cityCoordinates.put("Paris","48.85,2.35");
        cityCoordinates.put("Brest","48.5,-4.4");
        cityCoordinates.put("Lille","50.62,3.05");
        cityCoordinates.put("Caen","49.182,-0.370");
        cityCoordinates.put("Rennes","48.117,-1.677");
        cityCoordinates.put("Nantes","47.218,-1.553");
        cityCoordinates.put("Rouen","49.443,1.099");
        cityCoordinates.put("Reims","49.258,4.031");
        cityCoordinates.put("Angers","47.478,-0.563");
        cityCoordinates.put("Tours","47.39,0.68");
        cityCoordinates.put("Orléans","47.902,1.909");
        cityCoordinates.put("Metz","49.11,6.17");
        cityCoordinates.put("Nancy","48.69,6.18");
        cityCoordinates.put("Strasbourg","48.573,7.752");
        cityCoordinates.put("Dijon","47.322,5.041");
        cityCoordinates.put("Marseille","43.296,5.369");
        cityCoordinates.put("Bordeaux","44.83,-0.57");
        cityCoordinates.put("Pau","43.30,-0.37");
        cityCoordinates.put("Toulouse","43.604,1.444");
        cityCoordinates.put("Perpignan","42.688,2.894");
        cityCoordinates.put("Montpellier","43.610,3.876");
        cityCoordinates.put("Nîmes","43.8,4.4");
        cityCoordinates.put("Toulon","43.12,5.92");
        cityCoordinates.put("Nice","43.69,7.26");
        cityCoordinates.put("Lyon","45.76,4.83");
        cityCoordinates.put("Grenoble","45.188,5.724");
        cityCoordinates.put("Clermont-Ferrand","45.777,3.087");
        cityCoordinates.put("Limoges","45.833,1.261");
        cityCoordinates.put("Kiel","54.4,10.1");
        cityCoordinates.put("Lubeck","53.865,10.686");
        cityCoordinates.put("Hamburg","53.6,10.0");
        cityCoordinates.put("Schwerin","53.635,11.401");
        cityCoordinates.put("Rostock","54.092,12.099");
        cityCoordinates.put("Neubrandenburg","53.567,13.277");
        cityCoordinates.put("Bremen","53.0,8.8");
        cityCoordinates.put("Hannover","52.5,9.7");
        cityCoordinates.put("Munster","52.9,10.2");
        cityCoordinates.put("Magdeburg","52.120,11.627");
        cityCoordinates.put("Berlin","52.52,13.41");
        cityCoordinates.put("Dortmund","51.513,7.465");
        cityCoordinates.put("Leipzig","51.339,12.373");
        cityCoordinates.put("Dresden","51.1,13.8");
        cityCoordinates.put("Erfurt","50.984,11.029");
        cityCoordinates.put("Dusseldorf","51.227,6.773");
        cityCoordinates.put("Koln","50.9,7.2");
        cityCoordinates.put("Frankfurt","50.110,8.682");
        cityCoordinates.put("Wurzburg","49.791,9.953");
        cityCoordinates.put("Mannheim","49.487,8.466");
        cityCoordinates.put("Nurnberg","49.452,11.076");
        // Alternate spellings point to identical coordinates, as Nurnberg and Nuremberg do here
        // and Munich and Munchen do a few lines below.
        cityCoordinates.put("Nuremberg","49.452,11.076");
        cityCoordinates.put("Karlsruhe","49.0,8.4");
        cityCoordinates.put("Stuttgart","48.8,9.2");
        cityCoordinates.put("Freiburg","47.999,7.842");
        cityCoordinates.put("Munich","48.13,11.57");
        cityCoordinates.put("Regensburg","49.013,12.101");
        cityCoordinates.put("Munchen","48.13,11.57");
        cityCoordinates.put("Breme","53.0,8.8");
        cityCoordinates.put("Dresde","51.1,13.8");
        cityCoordinates.put("Cologne","50.9,7.2");
        cityCoordinates.put("Feldkirch","47.241,9.601");
        cityCoordinates.put("Innsbruck","47.269,11.404");
        cityCoordinates.put("Worgl","47.485,12.064");
        cityCoordinates.put("Salzburg","47.81,13.05");
        cityCoordinates.put("Lienz","46.827,12.762");
        cityCoordinates.put("Villach","46.608,13.850");
        cityCoordinates.put("Klagenfurt","46.636,14.312");
        cityCoordinates.put("Graz","47.070,15.439");
        cityCoordinates.put("Leoben","47.376,15.091");
        cityCoordinates.put("Wiener Neustadt","47.802,16.233");
        cityCoordinates.put("Wien","48.21,16.37");
        cityCoordinates.put("St Polten","48.20,15.64");
        cityCoordinates.put("Amstetten","48.12,14.87");
        cityCoordinates.put("Krems an der Donau","48.41,15.60");
        cityCoordinates.put("Schrems","48.793,15.066");
        cityCoordinates.put("Linz","48.30,14.28");
        cityCoordinates.put("Wels","48.165,14.036");
        cityCoordinates.put("Vienna","48.21,16.37");
        cityCoordinates.put("Vienne","48.21,16.37");
        cityCoordinates.put("Oostende","51.215,2.928");
        cityCoordinates.put("Brugge","51.21,3.22");
        cityCoordinates.put("Roeselare","50.949,3.129");
        cityCoordinates.put("Gent","51.05,3.73");
        cityCoordinates.put("Mouscron","50.745,3.219");
        cityCoordinates.put("Tournai","50.605,3.387");
        cityCoordinates.put("Mons","50.45,3.96");
        cityCoordinates.put("La Louvière","50.47,4.18");
        cityCoordinates.put("Charleroi","50.41,4.44");
        cityCoordinates.put("Namur","50.467,4.871");
        cityCoordinates.put("Arlon","49.685,5.810");
        cityCoordinates.put("Liège","50.63,5.58");
        cityCoordinates.put("Verviers","50.591,5.865");
        cityCoordinates.put("Genk","50.966,5.502");
        cityCoordinates.put("Hasselt","50.930,5.332");
        cityCoordinates.put("Leuven","50.879,4.700");
        cityCoordinates.put("Bruxelles","50.850,4.351");
        cityCoordinates.put("Brussels","50.850,4.351");
        cityCoordinates.put("Mechelen","51.025,4.477");
        cityCoordinates.put("Antwerpen","51.219,4.402");
        cityCoordinates.put("Liege","50.63,5.58");
        cityCoordinates.put("Bruge","51.21,3.22");
        cityCoordinates.put("La Louviere","50.47,4.18");
        cityCoordinates.put("Gand","51.05,3.73");
        cityCoordinates.put("Porto Alegre","-30.034,-51.217");
        cityCoordinates.put("Curitiba","-25.428,-49.267");
        cityCoordinates.put("Sao Paulo","-23.543,-46.629");
        cityCoordinates.put("Rio de Janeiro","-22.913,-43.209");
        cityCoordinates.put("Belo Horizonte","-19.916,-43.934");
        cityCoordinates.put("Brasilia","-15.78,-47.92");
        cityCoordinates.put("Cuiaba","-15.601,-56.097");
        cityCoordinates.put("Manaus","-3.119,-60.021");
        cityCoordinates.put("Belem","-1.455,-48.490");
        cityCoordinates.put("Sao Luis","-2.539,-44.282");
        cityCoordinates.put("Teresina","-5.092,-42.803");
        cityCoordinates.put("Fortaleza","-3.72,-38.54");
        cityCoordinates.put("Natal","-5.79,-35.21");
        cityCoordinates.put("Aracaju","-10.947,-37.073");
        cityCoordinates.put("Recife","-8.057,-34.882");
        cityCoordinates.put("Vancouver","49.26,-123.11");
        cityCoordinates.put("Calgary","51.048,-114.070");
        cityCoordinates.put("Regina","50.45,-104.61");
        cityCoordinates.put("Winnipeg","49.899,-97.137");
        cityCoordinates.put("Toronto","43.65,-79.38");
        cityCoordinates.put("Quebec","46.80,-71.24");
        cityCoordinates.put("Ottawa","45.42,-75.70");
        cityCoordinates.put("Edmonton","53.53,-113.5");
        cityCoordinates.put("Halifax","44.65,-63.57");
        cityCoordinates.put("Fredericton","45.96,-66.64");
        cityCoordinates.put("Whitehorse","60.72,-135.05");
        cityCoordinates.put("Yellowknife","62.453,-114.371");
        cityCoordinates.put("Montreal","45.51,-73.55");
        cityCoordinates.put("Hong Kong","22.396,114.109");
        cityCoordinates.put("Nanning","22.817,108.366");
        cityCoordinates.put("Kunming","24.880,102.832");
        cityCoordinates.put("Chongqing","29.56,106.55");
        cityCoordinates.put("Chengdu","30.572,104.066");
        cityCoordinates.put("Fuzhou","26.074,119.296");
        cityCoordinates.put("Wuhan","30.593,114.305");
        cityCoordinates.put("Shanghai","31.23,121.47");
        cityCoordinates.put("Lhasa","29.652,91.172");
        cityCoordinates.put("Urumqi","43.825,87.616");
        cityCoordinates.put("Lanzhou","36.061,103.834");
        cityCoordinates.put("Xian","34.341,108.940");
        cityCoordinates.put("Zhengzhou","34.747,113.625");
        cityCoordinates.put("Jinan","36.651,117.12");
        cityCoordinates.put("Taiyuan","37.870,112.548");
        cityCoordinates.put("Beijing","39.904,116.407");
        cityCoordinates.put("Pekin","39.904,116.407");
        cityCoordinates.put("Shenyang","41.805,123.431");
        cityCoordinates.put("Jilin","43.89,125.32");
        cityCoordinates.put("Harbin","45.803,126.534");
        cityCoordinates.put("Busan","35.179,129.075");
        cityCoordinates.put("Mokpo","34.811,126.392");
        cityCoordinates.put("Gwangju","35.159,126.852");
        cityCoordinates.put("Ulsan","35.538,129.311");
        cityCoordinates.put("Pohang","36.019,129.343");
        cityCoordinates.put("Daegu","35.87,128.60");
        cityCoordinates.put("Daejeon","36.35,127.38");
        cityCoordinates.put("Andong","36.57,128.73");
        cityCoordinates.put("Yeongju","36.80,128.62");
        cityCoordinates.put("Chungju","36.991,127.925");
        cityCoordinates.put("Cheongju","36.642,127.489");
        cityCoordinates.put("Wonju","37.34,127.92");
        cityCoordinates.put("Seoul","37.566,126.977");
        cityCoordinates.put("Gwacheon","37.42,126.99");
        cityCoordinates.put("Chuncheon","37.881,127.729");
        cityCoordinates.put("La Coruna","43.362,-8.411");
        cityCoordinates.put("Vigo","42.23,-8.71");
        cityCoordinates.put("Gijon","43.532,-5.661");
        cityCoordinates.put("Bilbao","43.263,-2.934");
        cityCoordinates.put("Vitoria","42.859,-2.681");
        cityCoordinates.put("Valladolid","41.65,-4.73");
        cityCoordinates.put("Madrid","40.42,-3.70");
        cityCoordinates.put("Zaragoza","41.66,-0.88");
        cityCoordinates.put("Barcelona","41.39,2.17");
        cityCoordinates.put("Valencia","39.47,-0.38");
        cityCoordinates.put("Alicante","38.34,-0.48");
        cityCoordinates.put("Murcia","37.98,-1.13");
        // The ",ES" suffix keeps this entry apart from the plain "Cordoba" key further down, which
        // holds a southern-hemisphere position.
        cityCoordinates.put("Cordoba,ES","37.888,-4.779");
        cityCoordinates.put("Granada","37.17,-3.59");
        cityCoordinates.put("Malaga","36.72,-4.42");
        cityCoordinates.put("Sevilla","37.38,-5.99");
        cityCoordinates.put("Palma de Mallorca","39.569,2.650");
        cityCoordinates.put("Palma","39.569,2.650");
        cityCoordinates.put("Barcelone","41.39,2.17");
        cityCoordinates.put("Seville","37.38,-5.99");
        cityCoordinates.put("Séville","37.38,-5.99");
        cityCoordinates.put("Saragosse","41.66,-0.88");
        // "Alicante" was already put a few lines above with the same value; a repeated put
        // replaces the value and leaves the map size unchanged.
        cityCoordinates.put("Alicante","38.34,-0.48");
        cityCoordinates.put("Grenade","37.17,-3.59");
        cityCoordinates.put("Rhodes","36.43,28.222");
        cityCoordinates.put("Mytilini","39.072,26.549");
        cityCoordinates.put("Patras","38.255,21.736");
        cityCoordinates.put("Athens","37.98,23.73");
        cityCoordinates.put("Arta","39.16,20.99");
        cityCoordinates.put("Corfu","39.624,19.921");
        cityCoordinates.put("Ioannina","39.770,20.807");
        cityCoordinates.put("Trikala","39.625,21.570");
        cityCoordinates.put("Larissa","39.631,22.333");
        cityCoordinates.put("Thessalonika","40.64,22.94");
        cityCoordinates.put("Katerini","40.280,22.505");
        cityCoordinates.put("Kavala","40.902,24.191");
        cityCoordinates.put("Komotini","41.122,25.406");
        cityCoordinates.put("Alexandroupolis","40.845,25.873");
        cityCoordinates.put("Thessaloniki","40.64,22.94");
        cityCoordinates.put("Athenes","37.98,23.73");
        cityCoordinates.put("Athina","37.98,23.73");
        cityCoordinates.put("Gyor","47.687,17.650");
        cityCoordinates.put("Budapest","47.497,19.040");
        cityCoordinates.put("Szekesfehervar","47.186,18.422");
        cityCoordinates.put("Veszprem","47.102,17.909");
        cityCoordinates.put("Zalaegerszeg","46.841,16.841");
        cityCoordinates.put("Szombathely","47.230,16.621");
        cityCoordinates.put("Pecs","46.072,18.232");
        cityCoordinates.put("Kalocsa","46.528,18.984");
        cityCoordinates.put("Szeged","46.253,20.141");
        cityCoordinates.put("Kecskemet","46.896,19.689");
        cityCoordinates.put("Szolnok","47.162,20.182");
        cityCoordinates.put("Debrecen","47.531,21.627");
        cityCoordinates.put("Nyiregyhaza","47.949,21.724");
        cityCoordinates.put("Eger","47.90,20.37");
        cityCoordinates.put("Sarospatak","48.319,21.568");
        cityCoordinates.put("Madurai","9.92,78.12");
        cityCoordinates.put("Coimbatore","11.016,76.955");
        cityCoordinates.put("Bangalore","12.971,77.594");
        cityCoordinates.put("Chennai","13.082,80.270");
        cityCoordinates.put("Vijayawada","16.51,80.65");
        cityCoordinates.put("Hyderabad","17.38,78.48");
        cityCoordinates.put("Vishakhapatnam","17.686,83.218");
        cityCoordinates.put("Mumbai","19.07,72.88");
        cityCoordinates.put("Surat","21.19,72.82");
        cityCoordinates.put("Ahmadabad","23.022,72.571");
        cityCoordinates.put("Amreli","21.36,71.15");
        cityCoordinates.put("Rajkot","22.303,70.802");
        cityCoordinates.put("Nagpur","21.14,79.09");
        cityCoordinates.put("Jabalpur","23.181,79.986");
        cityCoordinates.put("Bhopal","23.26,77.41");
        cityCoordinates.put("Indore","22.72,75.86");
        cityCoordinates.put("Jaipur","26.912,75.787");
        cityCoordinates.put("New Delhi","28.63,77.22");
        cityCoordinates.put("Ludhiana","30.900,75.857");
        cityCoordinates.put("Srinagar","34.083,74.797");
        cityCoordinates.put("Agra","27.18,78.01");
        cityCoordinates.put("Lucknow","26.85,80.95");
        cityCoordinates.put("Varanasi","25.32,82.97");
        cityCoordinates.put("Patna","25.61,85.14");
        cityCoordinates.put("Guwahati","26.144,91.736");
        cityCoordinates.put("Calcutta","22.57,88.36");
        cityCoordinates.put("Ranchi","22.34,85.31");
        cityCoordinates.put("Bombay","19.07,72.88");
        cityCoordinates.put("Cork","51.896,-8.486");
        cityCoordinates.put("Tralee","52.271,-9.699");
        cityCoordinates.put("Limerick","52.67,-8.63");
        cityCoordinates.put("Galway","53.27,-9.06");
        cityCoordinates.put("Claremorris","53.723,-9.001");
        cityCoordinates.put("Castlebar","53.855,-9.287");
        cityCoordinates.put("Dundalk","53.997,-6.405");
        cityCoordinates.put("Drogheda","53.717,-6.356");
        cityCoordinates.put("Dublin","53.35,-6.26");
        cityCoordinates.put("Kilkenny","52.65,-7.24");
        cityCoordinates.put("Wicklow","53.00,-6.41");
        cityCoordinates.put("Kildare","53.158,-6.909");
        cityCoordinates.put("Wexford","52.336,-6.463");
        cityCoordinates.put("Waterford","52.25,-7.12");
        cityCoordinates.put("Torino","45.06,7.68");
        cityCoordinates.put("Milano","45.46,9.19");
        cityCoordinates.put("Brescia","45.541,10.211");
        cityCoordinates.put("Verona","45.44,10.99");
        cityCoordinates.put("Udine","46.071,13.234");
        cityCoordinates.put("Trieste","45.649,13.776");
        cityCoordinates.put("Venezia","45.440,12.315");
        cityCoordinates.put("Venise","45.440,12.315");
        cityCoordinates.put("San Remo","43.81,7.77");
        cityCoordinates.put("Genova","44.40,8.95");
        cityCoordinates.put("Parma","44.80,10.34");
        cityCoordinates.put("Bologna","44.494,11.342");
        cityCoordinates.put("Bologne","44.494,11.342");
        cityCoordinates.put("Ravenna","44.42,12.20");
        cityCoordinates.put("Livorno","43.548,10.310");
        cityCoordinates.put("Firenze","43.767,11.252");
        cityCoordinates.put("Florence","43.767,11.252");
        cityCoordinates.put("Terni","42.563,12.642");
        cityCoordinates.put("Roma","41.90,12.46");
        cityCoordinates.put("Napoli","40.85,14.27");
        cityCoordinates.put("Foggia","41.462,15.544");
        cityCoordinates.put("Bari","41.12,16.87");
        cityCoordinates.put("Taranto","40.574,17.242");
        cityCoordinates.put("Lecce","40.351,18.175");
        cityCoordinates.put("Messina","38.19,15.55");
        cityCoordinates.put("Palermo","38.11,13.36");
        cityCoordinates.put("Catania","37.507,15.083");
        cityCoordinates.put("Sassari","40.796,8.575");
        cityCoordinates.put("Cagliari","39.223,9.121");
        cityCoordinates.put("Genoa","44.40,8.95");
        cityCoordinates.put("Genes","44.40,8.95");
        cityCoordinates.put("Gênes","44.40,8.95");
        cityCoordinates.put("Parme","44.80,10.34");
        cityCoordinates.put("Naple","40.85,14.27");
        cityCoordinates.put("Naples","40.85,14.27");
        cityCoordinates.put("Verone","45.44,10.99");
        cityCoordinates.put("Rome","41.90,12.46");
        cityCoordinates.put("Palerme","38.11,13.36");
        cityCoordinates.put("Ravenne","44.42,12.20");
        cityCoordinates.put("Turin","45.06,7.68");
        cityCoordinates.put("Milan","45.46,9.19");
        cityCoordinates.put("Kagoshima","31.60,130.56");
        cityCoordinates.put("Nagasaki","32.75,129.88");
        cityCoordinates.put("Fukuoka","33.59,130.40");
        cityCoordinates.put("Hiroshima","34.38,132.45");
        cityCoordinates.put("Matsue","35.47,133.05");
        cityCoordinates.put("Osaka","34.693,135.502");
        cityCoordinates.put("Nagoya","35.18,136.91");
        cityCoordinates.put("Tokyo","35.689,139.691");
        cityCoordinates.put("Nagano","36.651,138.180");
        cityCoordinates.put("Kanazawa","36.561,136.656");
        cityCoordinates.put("Niigata","37.92,139.04");
        cityCoordinates.put("Sendai","38.27,140.87");
        cityCoordinates.put("Aomori","40.82,140.75");
        cityCoordinates.put("Sapporo","43.06,141.35");
        cityCoordinates.put("Maastricht","50.851,5.690");
        cityCoordinates.put("Eindhoven","51.441,5.469");
        cityCoordinates.put("Tilburg","51.560,5.091");
        cityCoordinates.put("Breda","51.58,4.78");
        cityCoordinates.put("'s-Hertogenbosch","51.697,5.303");
        cityCoordinates.put("Nijmegen","51.812,5.837");
        cityCoordinates.put("Rotterdam","51.92,4.48");
        cityCoordinates.put("Den Haag","52.070,4.300");
        cityCoordinates.put("Utrecht","52.09,5.11");
        cityCoordinates.put("Amersfoort","52.156,5.387");
        cityCoordinates.put("Apeldoorn","52.211,5.969");
        cityCoordinates.put("Zwolle","52.52,6.08");
        cityCoordinates.put("Enschede","52.221,6.893");
        cityCoordinates.put("Amsterdam","52.37,4.89");
        cityCoordinates.put("Leeuwarden","53.201,5.799");
        cityCoordinates.put("Groningen","53.22,6.57");
        cityCoordinates.put("Constanta","44.159,28.634");
        cityCoordinates.put("Bucarest","44.430,26.097");
        cityCoordinates.put("Buzau","45.335,26.710");
        cityCoordinates.put("Ploiesti","44.936,26.012");
        cityCoordinates.put("Craiova","44.330,23.794");
        cityCoordinates.put("Giurgiu","44.174,25.940");
        cityCoordinates.put("Pitesti","44.43,24.37");
        cityCoordinates.put("Galati","45.780,27.825");
        cityCoordinates.put("Focsani","45.696,27.184");
        cityCoordinates.put("Brasov","45.657,25.601");
        cityCoordinates.put("Sibiu","45.926,24.225");
        cityCoordinates.put("Bacau","46.567,26.914");
        cityCoordinates.put("Piatra Neamt","46.929,26.377");
        cityCoordinates.put("Iasi","47.158,27.601");
        cityCoordinates.put("Suceava","47.663,26.273");
        cityCoordinates.put("Baia Mare","47.656,23.584");
        cityCoordinates.put("Satu Mare","47.79,22.88");
        cityCoordinates.put("Cluj","46.78,23.60");
        cityCoordinates.put("Oradea","47.046,21.918");
        cityCoordinates.put("Arad","46.228,21.659");
        cityCoordinates.put("Timisoara","45.748,21.208");
        cityCoordinates.put("Inverness","57.47,-4.22");
        cityCoordinates.put("Aberdeen","57.15,-2.09");
        cityCoordinates.put("Dundee","56.46,-2.97");
        cityCoordinates.put("Glasgow","55.864,-4.251");
        cityCoordinates.put("Edinburgh","55.95,-3.19");
        cityCoordinates.put("Ballymena","54.865,-6.280");
        cityCoordinates.put("Belfast","54.60,-5.93");
        cityCoordinates.put("Carlisle","54.89,-2.93");
        // The plain "Newcastle" key further down holds a different, southern-hemisphere position,
        // so the suffixed keys are the only way to reach this entry and the one with ",AU".
        cityCoordinates.put("Newcastle,GB","54.98,-1.62");
        cityCoordinates.put("Lancaster","54.05,-2.80");
        cityCoordinates.put("Leeds","53.80,-1.55");
        cityCoordinates.put("Hull","53.74,-0.34");
        cityCoordinates.put("Liverpool","53.41,-2.99");
        cityCoordinates.put("Manchester","53.48,-2.25");
        cityCoordinates.put("Sheffield","53.38,-1.47");
        cityCoordinates.put("Nottingham","52.95,-1.16");
        cityCoordinates.put("Birmingham","52.49,-1.89");
        cityCoordinates.put("Norwich","52.63,1.30");
        cityCoordinates.put("Swansea","51.62,-3.94");
        // Cardiff was already put near the top with three-decimal values; this later put replaces
        // them, so getCityCoordinates returns these two-decimal ones.
        cityCoordinates.put("Cardiff","51.48,-3.18");
        cityCoordinates.put("Gloucester","51.86,-2.24");
        cityCoordinates.put("Luton","51.878,-0.420");
        cityCoordinates.put("Ipswich","52.06,1.15");
        cityCoordinates.put("Bristol","51.45,-2.59");
        cityCoordinates.put("Reading","51.45,-0.97");
        cityCoordinates.put("London","51.51,-0.13");
        cityCoordinates.put("Plymouth","50.37,-4.14");
        cityCoordinates.put("Poole","50.71,-1.99");
        cityCoordinates.put("Portsmouth","50.82,-1.08");
        cityCoordinates.put("Dover","51.13,1.32");
        cityCoordinates.put("Londres","51.51,-0.13");
        cityCoordinates.put("Vladivostok","43.173,132.006");
        cityCoordinates.put("Khabarovsk","50.588,135.00");
        cityCoordinates.put("Irkutsk","52.286,104.305");
        cityCoordinates.put("Magadan","59.55,150.8");
        cityCoordinates.put("Novosibirsk","54.952,82.946");
        cityCoordinates.put("Chelyabinsk","55.153,61.457");
        cityCoordinates.put("Ekaterinburg","56.838,60.605");
        cityCoordinates.put("Orenburg","51.766,55.100");
        cityCoordinates.put("Samara","53.23,50.17");
        cityCoordinates.put("Kazan","55.80,49.10");
        cityCoordinates.put("Moscow","55.74,37.61");
        cityCoordinates.put("Murmansk","67.844,35.088");
        cityCoordinates.put("Saint Petersburg","60.08,30.12");
        cityCoordinates.put("Kursk","51.709,36.156");
        cityCoordinates.put("Rostov","47.235,39.701");
        cityCoordinates.put("Krasnodar","45.039,38.987");
        cityCoordinates.put("Volgograd","48.708,44.513");
        cityCoordinates.put("Moscou","55.74,37.61");
        cityCoordinates.put("Moscova","55.74,37.61");
        cityCoordinates.put("Saint Peterburg","60.08,30.12");
        cityCoordinates.put("Genève","46.21,6.13");
        cityCoordinates.put("Lausanne","46.519,6.632");
        cityCoordinates.put("Montreux","46.44,6.90");
        cityCoordinates.put("Yverdon","46.78,6.64");
        cityCoordinates.put("Neuchatel","46.989,6.929");
        cityCoordinates.put("Biel","47.136,7.246");
        cityCoordinates.put("Fribourg","46.806,7.161");
        cityCoordinates.put("Berne","46.95,7.44");
        cityCoordinates.put("Thoune","46.75,7.63");
        cityCoordinates.put("Sion","46.233,7.360");
        cityCoordinates.put("Chur","46.850,9.531");
        cityCoordinates.put("Bale","47.56,7.59");
        cityCoordinates.put("Zurich","47.37,8.54");
        cityCoordinates.put("Zoug","47.166,8.515");
        cityCoordinates.put("Zug","47.166,8.515");
        cityCoordinates.put("Lucerne","47.05,8.31");
        cityCoordinates.put("Geneve","46.21,6.13");
        cityCoordinates.put("Geneva","46.21,6.13");
        cityCoordinates.put("Basel","47.56,7.59");
        cityCoordinates.put("Bern","46.95,7.44");
        cityCoordinates.put("Luzern","47.05,8.31");
        cityCoordinates.put("Thun","46.75,7.63");
        cityCoordinates.put("Seattle","47.606,-122.332");
        cityCoordinates.put("Portland","45.52,-122.68");
        cityCoordinates.put("San Francisco","37.77,-122.42");
        cityCoordinates.put("Los Angeles","34.05,-118.24");
        cityCoordinates.put("San Diego","32.71,-117.16");
        cityCoordinates.put("Phoenix","33.45,-112.07");
        cityCoordinates.put("Salt Lake City","40.760,-111.891");
        cityCoordinates.put("Denver","39.74,-104.98");
        cityCoordinates.put("Kansas City","39.11,-94.63");
        cityCoordinates.put("Dallas","32.80,-96.77");
        cityCoordinates.put("Houston","29.76,-95.37");
        cityCoordinates.put("New Orleans","29.951,-90.071");
        cityCoordinates.put("Saint Louis","38.63,-90.20");
        cityCoordinates.put("Chicago","41.878,-87.629");
        cityCoordinates.put("Milwaukee","43.04,-87.91");
        cityCoordinates.put("Minneapolis","44.98,-93.27");
        cityCoordinates.put("Detroit","42.33,-83.04");
        cityCoordinates.put("Pittsburgh","40.440,-79.995");
        cityCoordinates.put("Cincinnati","39.10,-84.51");
        cityCoordinates.put("Atlanta","33.75,-84.39");
        cityCoordinates.put("Boston","42.36,-71.06");
        cityCoordinates.put("New York","40.71,-74.00");
        cityCoordinates.put("Philadelphia","39.95,-75.16");
        cityCoordinates.put("Washington","38.89,-77.04");
        cityCoordinates.put("Charlotte","35.23,-80.84");
        cityCoordinates.put("Tampa","27.95,-82.46");
        cityCoordinates.put("Miami","25.79,-80.23");
        cityCoordinates.put("Philadelphie","39.95,-75.16");
        cityCoordinates.put("Ulan Bator","47.92,106.90");
        cityCoordinates.put("Ulaanbaatar","47.92,106.90");
        cityCoordinates.put("Oulan Bator","47.92,106.90");
        cityCoordinates.put("Sukhumi","43.00,40.99");
        cityCoordinates.put("Santiago de Cuba","20.03,-75.83");
        cityCoordinates.put("San Antonio","29.42,-98.49");
        cityCoordinates.put("Porto","41.16,-8.60");
        cityCoordinates.put("N'Djamena","12.10,15.04");
        cityCoordinates.put("Mutsamudu","-12.17,44.4");
        cityCoordinates.put("Montevideo","-34.88,-56.18");
        cityCoordinates.put("Medellin","6.23,-75.57");
        cityCoordinates.put("Marigot","18.23,-72.32");
        cityCoordinates.put("Manila","14.60,120.98");
        cityCoordinates.put("Manille","14.60,120.98");
        cityCoordinates.put("Ljubljana","46.05,14.50");
        cityCoordinates.put("Limon","12.88,121.77");
        cityCoordinates.put("Kabul","34.53,69.17");
        cityCoordinates.put("Kaboul","34.53,69.17");
        cityCoordinates.put("Jerusalem","31.77,35.21");
        cityCoordinates.put("Guadalajara","20.67,-103.34");
        cityCoordinates.put("Freetown","8.48,-13.23");
        cityCoordinates.put("Djibouti","11.82,42.59");
        cityCoordinates.put("Damascus","33.51,36.31");
        cityCoordinates.put("Damas","33.51,36.31");
        cityCoordinates.put("Conakry","9.54,-13.68");
        // Second put for "Bagdad"; its two-decimal value replaces the three-decimal one stored
        // near the top of the block.
        cityCoordinates.put("Bagdad","33.32,44.42");
        cityCoordinates.put("Asuncion","-25.28,-57.63");
        cityCoordinates.put("Alexandria","31.20,29.92");
        cityCoordinates.put("Alexandrie","31.20,29.92");
        cityCoordinates.put("Monrovia","6.30,-10.80");
        cityCoordinates.put("Salvador","-12.97,-38.51");
        cityCoordinates.put("Kuala Lumpur","3.14,101.69");
        cityCoordinates.put("Jujuy","-24.184,-65.302");
        cityCoordinates.put("Salta","-24.783,-65.410");
        cityCoordinates.put("Tucuman","-26.822,-65.219");
        cityCoordinates.put("Santiago del Estero","-27.791,-64.273");
        cityCoordinates.put("Catamarca","-28.471,-65.787");
        cityCoordinates.put("Formosa","-26.189,-58.224");
        cityCoordinates.put("Corrientes","-27.504,-58.780");
        cityCoordinates.put("Posadas","-27.36,-55.90");
        cityCoordinates.put("La Rioja","42.287,-2.539");
        cityCoordinates.put("San Juan","-31.528,-68.536");
        cityCoordinates.put("Mendoza","-32.89,-68.84");
        cityCoordinates.put("San Luis","-33.296,-66.329");
        cityCoordinates.put("Cordoba","-31.435,-64.200");
        cityCoordinates.put("Santa Fe","-31.585,-60.723");
        cityCoordinates.put("Rosario","-32.95,-60.67");
        cityCoordinates.put("Buenos Aires","-34.603,-58.381");
        cityCoordinates.put("Santa Rosa","-36.620,-64.291");
        cityCoordinates.put("Bahia Blanca","-39.119,-62.215");
        cityCoordinates.put("Mar del Plata","-38.005,-57.542");
        cityCoordinates.put("Neuquen","-38.951,-68.059");
        cityCoordinates.put("Viedma","-40.811,-62.996");
        cityCoordinates.put("Rawson","-43.299,-65.099");
        cityCoordinates.put("Rio Gallegos","-51.623,-69.216");
        cityCoordinates.put("Ushuaia","-54.801,-68.302");
        cityCoordinates.put("Tanger","35.759,-5.833");
        cityCoordinates.put("Tangier","35.759,-5.833");
        cityCoordinates.put("Tétouan","35.58,-5.37");
        cityCoordinates.put("Kénitra","32.94,-5.67");
        cityCoordinates.put("Rabat","33.971,-6.849");
        cityCoordinates.put("Casablanca","33.573,-7.589");
        cityCoordinates.put("Fès","34.018,-5.007");
        cityCoordinates.put("Meknès","33.873,-5.540");
        cityCoordinates.put("Khénifra","32.934,-5.661");
        cityCoordinates.put("Oujda","34.681,-1.900");
        cityCoordinates.put("Jerada","34.306,-2.179");
        cityCoordinates.put("Marrakech","31.629,-7.981");
        cityCoordinates.put("Marrakesh","31.629,-7.981");
        cityCoordinates.put("Agadir","30.427,-9.598");
        cityCoordinates.put("Mardan","34.200,72.050");
        cityCoordinates.put("Peshawar","34.014,71.580");
        cityCoordinates.put("Islamabad","33.729,73.093");
        cityCoordinates.put("Sialkot","32.492,74.531");
        cityCoordinates.put("Gujranwala","32.154,74.184");
        cityCoordinates.put("Sargodha","32.083,72.671");
        cityCoordinates.put("Lahore","31.554,74.357");
        cityCoordinates.put("Faisalabad","31.418,73.079");
        cityCoordinates.put("Quetta","30.182,66.998");
        cityCoordinates.put("Multan","30.198,71.468");
        cityCoordinates.put("Bahawalpur","29.395,71.683");
        cityCoordinates.put("Sukkur","27.706,68.848");
        // Second put for "Hyderabad"; its value replaces the one from the earlier entry, so only
        // this text is returned.
        cityCoordinates.put("Hyderabad","17.385,78.486");
        cityCoordinates.put("Karachi","24.861,67.009");
        cityCoordinates.put("Medan","3.58,98.67");
        cityCoordinates.put("Pekanbaru","0.507,101.447");
        cityCoordinates.put("Padang","-0.95,100.35");
        cityCoordinates.put("Batam","1.045,104.030");
        cityCoordinates.put("Palembang","-2.976,104.775");
        cityCoordinates.put("Bandar Lampung","-5.397,105.266");
        cityCoordinates.put("Jakarta","-6.208,106.845");
        cityCoordinates.put("Bandung","-6.917,107.619");
        cityCoordinates.put("Surabaya","-7.257,112.752");
        cityCoordinates.put("Denpasar","-8.670,115.212");
        cityCoordinates.put("Makassar","-5.147,119.432");
        cityCoordinates.put("Samarinda","-0.494,117.143");
        cityCoordinates.put("Ad Dammam","26.392,49.977");
        cityCoordinates.put("Arar","30.959,41.059");
        cityCoordinates.put("Sakakah","29.97,40.20");
        cityCoordinates.put("Tabuk","28.39,36.57");
        cityCoordinates.put("Ha'il","27.52,41.68");
        cityCoordinates.put("Buraidah","26.33,43.97");
        cityCoordinates.put("Jubail","26.959,49.568");
        cityCoordinates.put("Unayzah","26.08,43.99");
        cityCoordinates.put("Yanbu","24.023,38.189");
        cityCoordinates.put("Medina","24.46,39.62");
        cityCoordinates.put("Medine","24.46,39.62");
        cityCoordinates.put("Médine","24.46,39.62");
        cityCoordinates.put("Riyadh","25.005,46.544");
        cityCoordinates.put("Riyad","25.005,46.544");
        cityCoordinates.put("Jeddah","21.285,39.237");
        cityCoordinates.put("Mecca","21.42,39.82");
        cityCoordinates.put("Khamis Mushait","18.309,42.766");
        cityCoordinates.put("Abha","18.246,42.511");
        cityCoordinates.put("Najran","17.565,44.228");
        cityCoordinates.put("Taif","21.437,40.512");
        cityCoordinates.put("Makkah","21.42,39.82");
        cityCoordinates.put("Unaizah","26.08,43.99");
        cityCoordinates.put("Chiang Mai","18.706,98.981");
        cityCoordinates.put("Lampang","18.288,99.490");
        cityCoordinates.put("Udon Thani","17.364,102.815");
        cityCoordinates.put("Phitsanulok","16.83,100.44");
        cityCoordinates.put("Khon Kaen","16.432,102.823");
        cityCoordinates.put("Nakhon Sawan","15.693,100.122");
        cityCoordinates.put("Nakhon Ratchasima","14.979,102.097");
        cityCoordinates.put("Ubon Ratchathani","15.228,104.856");
        cityCoordinates.put("Bangkok","13.756,100.501");
        cityCoordinates.put("Chon Buri","13.361,100.984");
        cityCoordinates.put("Si Racha","13.164,100.921");
        cityCoordinates.put("Rayong","12.707,101.147");
        cityCoordinates.put("Chanthaburi","12.611,102.103");
        cityCoordinates.put("Phuket","7.951,98.338");
        cityCoordinates.put("Nakhon Si Thammarat","8.430,99.963");
        cityCoordinates.put("Hat Yai","7.008,100.474");
        cityCoordinates.put("Yala","6.20,101.25");
        cityCoordinates.put("Malmo","55.604981,13.003822");
        cityCoordinates.put("Perth","-31.93,115.86");
        cityCoordinates.put("Darwin","-12.46,130.84");
        cityCoordinates.put("Cairns","-16.92,145.77");
        cityCoordinates.put("Townsville","-19.26,146.82");
        cityCoordinates.put("Brisbane","-27.47,153.02");
        cityCoordinates.put("Gold Coast","-28.02,153.42");
        cityCoordinates.put("Newcastle,AU","-32.93,151.77");
        cityCoordinates.put("Sydney","-33.87,151.21");
        cityCoordinates.put("Wollongong","-34.42,150.89");
        cityCoordinates.put("Canberra","-35.31,149.12");
        cityCoordinates.put("Albury","-36.08,146.91");
        cityCoordinates.put("Bendigo","-36.76,144.28");
        cityCoordinates.put("Ballarat","-37.56,143.86");
        cityCoordinates.put("Melbourne","-37.81,144.97");
        cityCoordinates.put("Adelaide","-34.93,138.60");
        cityCoordinates.put("Hobart","-42.88,147.32");
        cityCoordinates.put("Tamanrasset","21.953,5.561");
        cityCoordinates.put("Tindouf","27.676,-8.127");
        cityCoordinates.put("Béchar","31.618,-2.214");
        cityCoordinates.put("Bechar","31.618,-2.214");
        cityCoordinates.put("Ouargla","32.167,4.976");
        cityCoordinates.put("Ghardaïa","30.858,3.097");
        cityCoordinates.put("Ghardaia","30.858,3.097");
        cityCoordinates.put("Touggourt","33.099,6.078");
        cityCoordinates.put("Laghouat","33.407,2.777");
        cityCoordinates.put("Tlemcen","34.888,-1.318");
        cityCoordinates.put("Djelfa","34.278,3.581");
        cityCoordinates.put("Biskra","34.837,5.751");
        cityCoordinates.put("Sidi Bel Abbès","35.202,-0.629");
        cityCoordinates.put("Tiaret","34.852,1.520");
        cityCoordinates.put("Oran","35.697,-0.633");
        cityCoordinates.put("Batna","35.561,6.173");
        cityCoordinates.put("Tébessa","35.414,8.101");
        cityCoordinates.put("Chlef","36.169,1.289");
        cityCoordinates.put("Algiers","36.752,3.042");
        cityCoordinates.put("Alger","36.752,3.042");
        cityCoordinates.put("Blida","36.479,2.800");
        cityCoordinates.put("Sétif","36.196,5.415");
        cityCoordinates.put("Setif","36.196,5.415");
        cityCoordinates.put("Béjaïa","36.771,4.810");
        cityCoordinates.put("Bejaia","36.771,4.810");
        cityCoordinates.put("Constantine","36.360,6.642");
        cityCoordinates.put("Skikda","36.871,6.910");
        cityCoordinates.put("Annaba","36.926,7.752");
        cityCoordinates.put("Cape Town","-33.924,18.424");
        cityCoordinates.put("George","-33.988,22.452");
        cityCoordinates.put("Port Elizabeth","-33.713,25.520");
        cityCoordinates.put("East London","-33.029,27.854");
        cityCoordinates.put("Durban","-29.858,31.021");
        cityCoordinates.put("Bloemfontein","-29.085,26.159");
        cityCoordinates.put("Kimberley","-28.728,24.749");
        cityCoordinates.put("Welkom","-28.004,26.773");
        cityCoordinates.put("Newcastle","-27.713,29.997");
        cityCoordinates.put("Johannesburg","-26.204,28.047");
        cityCoordinates.put("Pretoria","-25.747,28.229");
        cityCoordinates.put("Mokopane","-24.180,29.013");
        cityCoordinates.put("Nelspruit","-25.475,30.969");
        cityCoordinates.put("Urmia","37.549,45.078");
        cityCoordinates.put("Tabriz","38.096,46.273");
        cityCoordinates.put("Rasht","37.268,49.589");
        cityCoordinates.put("Tehran","35.724,51.381");
        cityCoordinates.put("Gorgan","36.845,54.439");
        cityCoordinates.put("Mashhad","36.30,59.61");
        cityCoordinates.put("Kermanshah","34.457,46.670");
        cityCoordinates.put("Qom","34.824,51.179");
        cityCoordinates.put("Isfahan","32.654,51.667");
        cityCoordinates.put("Ahvaz","31.318,48.670");
        cityCoordinates.put("Shiraz","29.591,52.583");
        cityCoordinates.put("Birjand","32.864,59.226");
        cityCoordinates.put("Kerman","30.283,57.083");
        cityCoordinates.put("Zahedan","29.451,60.884");
        cityCoordinates.put("Bandar Abbas","27.183,56.266");
        cityCoordinates.put("Rangpur","25.848,88.941");
        cityCoordinates.put("Bogra","24.843,89.370");
        cityCoordinates.put("Rajshahi","24.710,88.941");
        cityCoordinates.put("Sylhet","24.704,91.676");
        cityCoordinates.put("Tongi","23.911,90.388");
        cityCoordinates.put("Dhaka","23.810,90.412");
        cityCoordinates.put("Narayanganj","23.622,90.499");
        cityCoordinates.put("Comilla","23.461,91.186");
        cityCoordinates.put("Khulna","22.845,89.540");
        cityCoordinates.put("Barisal","22.702,90.346");
        cityCoordinates.put("Chittagong","22.798,91.988");
        // The ",LB" suffix separates this place from the plain "Tripoli" key further down, which
        // points to a different position.
        cityCoordinates.put("Tripoli,LB","34.438,35.830");
        cityCoordinates.put("Zgharta","34.396,35.895");
        cityCoordinates.put("Amioun","34.302,35.800");
        cityCoordinates.put("Byblos","34.123,35.651");
        cityCoordinates.put("Jounieh","33.987,35.638");
        cityCoordinates.put("Beyrouth","33.888,35.495");
        cityCoordinates.put("Beirut","33.888,35.495");
        cityCoordinates.put("Baabda","33.832,35.543");
        cityCoordinates.put("Zahle","33.845,35.902");
        cityCoordinates.put("Rayak","33.849,36.012");
        cityCoordinates.put("Baalbek","34.004,36.211");
        cityCoordinates.put("Sayda","33.562,35.368");
        cityCoordinates.put("Nabatieh","33.285,35.500");
        cityCoordinates.put("Tyr","33.272,35.203");
        cityCoordinates.put("Tyre","33.272,35.203");
        cityCoordinates.put("Marjayoun","33.246,35.500");
        cityCoordinates.put("Kuwait","29.375,47.977");
        cityCoordinates.put("Kuwait City","29.375,47.977");
        cityCoordinates.put("Koweit","29.375,47.977");
        cityCoordinates.put("Koweit City","29.375,47.977");
        cityCoordinates.put("Al Jahra","29.336,47.675");
        cityCoordinates.put("Jalib Ash Shuyukh","29.227,47.908");
        cityCoordinates.put("Al Ahamadi","29.085,48.065");
        cityCoordinates.put("Al Wafrah","28.593,48.104");
        cityCoordinates.put("As Slimiyah","29.335,48.071");
        cityCoordinates.put("As Salimiyah","29.335,48.071");
        cityCoordinates.put("Salmiya","29.335,48.071");
        cityCoordinates.put("Ras Al Khaimah","25.800,55.976");
        cityCoordinates.put("Umm Al Quwain","25.511,55.566");
        cityCoordinates.put("Ajman","25.405,55.513");
        cityCoordinates.put("Sharjah","25.322,55.513");
        cityCoordinates.put("Dubai","25.204,55.270");
        cityCoordinates.put("Khor Fakkan","25.336,56.343");
        cityCoordinates.put("Fujairah","25.116,56.327");
        cityCoordinates.put("Al Ain","24.130,55.802");
        cityCoordinates.put("Abou Dabi","24.299,54.697");
        cityCoordinates.put("Abu Dabi","24.299,54.697");
        cityCoordinates.put("Abu Dhabi","24.299,54.697");
        cityCoordinates.put("Bizerte","37.264,9.865");
        cityCoordinates.put("Béja","36.733,9.184");
        cityCoordinates.put("Beja","36.733,9.184");
        cityCoordinates.put("Tunis","36.806,10.181");
        cityCoordinates.put("Kelibia","36.846,11.099");
        cityCoordinates.put("Hammamet","36.407,10.622");
        cityCoordinates.put("El Kef","36.160,8.713");
        cityCoordinates.put("Kef","36.160,8.713");
        cityCoordinates.put("Kairouan","35.675,10.091");
        cityCoordinates.put("Al-Qayrawan","35.675,10.091");
        cityCoordinates.put("Sousse","35.825,10.608");
        cityCoordinates.put("Monastir","35.650,10.754");
        cityCoordinates.put("El Jem","35.292,10.704");
        cityCoordinates.put("Kasserine","35.166,8.836");
        cityCoordinates.put("Sidi Bouzid","35.012,9.466");
        cityCoordinates.put("Sfax","34.737,10.751");
        cityCoordinates.put("Gafsa","34.409,8.784");
        cityCoordinates.put("Tozeur","33.902,8.120");
        cityCoordinates.put("Gabès","33.888,10.097");
        cityCoordinates.put("Médinine","33.339,10.495");
        cityCoordinates.put("Ben Guerdane","33.143,11.218");
        cityCoordinates.put("Remada","32.316,10.400");
        cityCoordinates.put("El Geneina","13.447,22.464");
        cityCoordinates.put("Al Junaynah","13.447,22.464");
        cityCoordinates.put("Al Fashir","13.619,25.354");
        cityCoordinates.put("Nyala","12.051,24.880");
        cityCoordinates.put("El Obeid","13.178,30.216");
        cityCoordinates.put("Kosti","13.123,32.650");
        cityCoordinates.put("Ad Duwaym","18.510,31.852");
        cityCoordinates.put("Khartoum","15.50,32.56");
        cityCoordinates.put("Sinjah","13.144,33.926");
        cityCoordinates.put("Wad Madani","14.393,33.539");
        cityCoordinates.put("Al Qadarif","14.024,35.368");
        cityCoordinates.put("Kassala","15.458,36.403");
        cityCoordinates.put("Ad Damir","17.580,33.969");
        cityCoordinates.put("Ad Damar","17.580,33.969");
        cityCoordinates.put("Dongola","19.146,30.470");
        cityCoordinates.put("Abri","20.798,30.349");
        cityCoordinates.put("Wadi Halfa","21.799,31.371");
        cityCoordinates.put("Port Sudan","19.590,37.190");
        cityCoordinates.put("Dakar","14.764,-17.366");
        cityCoordinates.put("Ziguinchor","12.564,-16.263");
        cityCoordinates.put("Bignona","12.805,-16.234");
        cityCoordinates.put("Kolda","12.910,-14.950");
        cityCoordinates.put("Kédougou","12.558,-12.180");
        cityCoordinates.put("Tambacounda","13.772,-13.671");
        cityCoordinates.put("Nayé","14.416,-12.205");
        cityCoordinates.put("Kaolack","14.165,-16.075");
        cityCoordinates.put("Fatick","14.339,-16.411");
        cityCoordinates.put("M'Bour","14.422,-16.965");
        cityCoordinates.put("Thiès","14.786,-16.937");
        cityCoordinates.put("Diourbel","14.656,-16.234");
        cityCoordinates.put("Touba","14.866,-15.899");
        cityCoordinates.put("Linguère","15.392,-15.114");
        cityCoordinates.put("Louga","15.614,-16.228");
        cityCoordinates.put("Saint-Louis","16.032,-16.481");
        cityCoordinates.put("Podor","16.660,-14.959");
        cityCoordinates.put("Matam","15.654,-13.263");
        cityCoordinates.put("Istanbul","41.008,28.978");
        cityCoordinates.put("Tripoli","32.887,13.191");
        cityCoordinates.put("Cairo","30.044,31.235");
        cityCoordinates.put("Le Caire","30.044,31.235");
        cityCoordinates.put("Nouakchott","18.073,-15.958");
        cityCoordinates.put("Bamako","12.639,-8.002");
        cityCoordinates.put("Abidjan","5.359,-4.008");
        cityCoordinates.put("Lagos","6.524,3.379");
        cityCoordinates.put("Yaounde","3.820,11.524");
        cityCoordinates.put("Bangui","4.394,18.558");
        cityCoordinates.put("Libreville","0.416,9.467");
        cityCoordinates.put("Kinshasa","-4.441,15.266");
        cityCoordinates.put("Luanda","-8.852,13.286");
        cityCoordinates.put("Maputo","-25.891,32.605");
        cityCoordinates.put("Harare","-17.825,31.033");
        cityCoordinates.put("Lusaka","-15.387,28.322");
        cityCoordinates.put("Antananarivo","-18.879,47.507");
        cityCoordinates.put("Dar es Salaam","-6.792,39.208");
        cityCoordinates.put("Nairobi","-1.292,36.821");
        cityCoordinates.put("Muqdisho","2.046,45.318");
        cityCoordinates.put("Mogadishu","2.046,45.318");
        cityCoordinates.put("Mogadisho","2.046,45.318");
        cityCoordinates.put("Addis Ababa","8.996,38.778");
        cityCoordinates.put("Addis Abeba","8.996,38.778");
        cityCoordinates.put("Wellington","-41.29,174.78");
        cityCoordinates.put("Christchurch","-43.53,172.64");
        cityCoordinates.put("Auckland","-36.848,174.763");
        cityCoordinates.put("Noumea","-22.255,166.450");
        cityCoordinates.put("Nouméa","-22.255,166.450");
        cityCoordinates.put("Port Moresby","-9.478,147.150");
        cityCoordinates.put("Banjarmasin","-3.318,114.594");
        cityCoordinates.put("Lisbon","38.72,-9.14");
        cityCoordinates.put("Lisbonne","38.72,-9.14");
        cityCoordinates.put("Lisboa","38.72,-9.14");
        cityCoordinates.put("Zagreb","45.815,15.981");
        cityCoordinates.put("Belgrade","44.80,20.46");
        cityCoordinates.put("Beograd","44.80,20.46");
        cityCoordinates.put("Tirana","41.327,19.818");
        cityCoordinates.put("Sofia","42.70,23.33");
        cityCoordinates.put("Kiev","50.45,30.52");
        cityCoordinates.put("Ankara","39.933,32.859");
        cityCoordinates.put("Prague","50.07,14.44");
        cityCoordinates.put("Warsaw","52.23,21.01");
        cityCoordinates.put("Varsovie","52.23,21.01");
        cityCoordinates.put("Minsk","53.904,27.561");
        cityCoordinates.put("Vilnius","54.687,25.279");
        cityCoordinates.put("Riga","56.95,24.10");
        cityCoordinates.put("Reykjavik","64.13,-21.90");
        cityCoordinates.put("Helsinki","60.173,24.941");
        cityCoordinates.put("Stockholm","59.329,18.068");
        cityCoordinates.put("Oslo","59.91,10.75");
        cityCoordinates.put("Copenhagen","55.68,12.57");
        cityCoordinates.put("Copenhague","55.68,12.57");
        cityCoordinates.put("Luxembourg","49.81,6.13");
        cityCoordinates.put("Anchorage","61.22,-149.90");
        cityCoordinates.put("Havana","23.12,-82.39");
        cityCoordinates.put("La Havane","23.12,-82.39");
        cityCoordinates.put("Monterrey","25.67,-100.31");
        cityCoordinates.put("Mexico","19.43,-99.13");
        cityCoordinates.put("Guatemala City","14.62,-90.53");
        cityCoordinates.put("Guatemala","14.62,-90.53");
        cityCoordinates.put("Caracas","10.49,-66.90");
        cityCoordinates.put("Panama City","8.99,-79.52");
        cityCoordinates.put("Panama","8.99,-79.52");
        cityCoordinates.put("Quito","-0.180,-78.467");
        cityCoordinates.put("Bogota","4.60,-74.07");
        cityCoordinates.put("Santiago","-33.47,-70.64");
        cityCoordinates.put("Santiago du Chili","-33.47,-70.64");
        cityCoordinates.put("La Paz","-16.50,-68.15");
        cityCoordinates.put("Lima","-12.05,-77.06");

        // Keys are two-letter country codes; each value is a fixed pair of month-day hour:minute
        // strings with no year, so it reads the same every year.
        dstRules.put("US", new String[]{"11-03 02:00", "04-11 02:00"});
        dstRules.put("CA", new String[]{"11-03 02:00", "04-11 02:00"});
    }

    /**
     * Returns the decoded image for a URL, downloading it only when the cache directory holds no
     * file of that name yet. The file name is the text after the last '/', so two URLs ending in
     * the same name share one file and the first one fetched is kept; a cached file never expires,
     * because existence is the only check. Returns null for a null URL, for a name that would
     * resolve outside the cache directory, and when decoding fails.
     */
    public static Bitmap loadCachedBitmap(Context ctx, String url)
    {
        if(url == null)
            return null;

        // first we try to get the cached one from the internal storage
        String target = url.substring(url.lastIndexOf("/")+1);
        // The name goes through cacheFile, so a last segment such as ".." yields null here rather
        // than a file outside the cache directory.
        File f = cacheFile(ctx, target);
        if(f == null)
            return null;
        if(!f.exists()) {
            // that's not in the cache, we store it into the internal storage
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                is = conn.getInputStream();
                fos = new FileOutputStream(f);
                // Copies in 16 KB chunks; read returns -1 at end of stream, which ends the loop.
                byte[] buffer = new byte[16384];
                int nbByte;
                while ((nbByte = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, nbByte);
                }
                // Closing inside the try means a failure while flushing to disk is caught like a
                // download error, so the file is deleted; the second close in finally then has no
                // further effect on a FileOutputStream.
                fos.close();
            } catch(Exception e) {
                // a download cut short leaves no partial file to be taken for the icon later
                f.delete();
            } finally {
                // Both streams are closed whatever happened; an IOException while closing is
                // ignored because the file is already kept or deleted by then.
                try {
                    if(is != null)
                        is.close();
                    if(fos != null)
                        fos.close();
                } catch (IOException e) {}
            }
        }

        // decodeFile returns null when the file is missing or is not a readable image, which
        // covers the case where a failed download deleted it, so callers get null rather than an
        // exception.
        return BitmapFactory.decodeFile(f.getPath());
    }

    // resolves a file name inside the cache directory, or null if it points elsewhere
    private static File cacheFile(Context ctx, String name)
    {
        if(name == null)
            return null;

        File dir = ctx.getCacheDir();
        File f = new File(dir, name);
        try {
            // Comparing canonical paths resolves ".." segments and symbolic links before the
            // check, so "../prefs" resolves to the cache directory's parent and is refused. The
            // trailing separator in base stops a sibling such as "cache2" from passing a plain
            // prefix test. A name containing '/' still passes when it lands inside, so the
            // returned file may sit in a subdirectory that does not exist yet.
            String base = dir.getCanonicalPath() + File.separator;
            if(!f.getCanonicalPath().startsWith(base))
                return null;
        } catch (IOException e) {
            // When a path cannot be resolved at all, the name is refused rather than used
            // unchecked.
            return null;
        }
        return f;
    }

    /**
     * Null-guarded pass-through: with both arguments present, LocationManager chooses the provider
     * that best meets the criteria, and enabledOnly true limits the choice to providers currently
     * switched on.
     */
    public static String getBestProvider(LocationManager lm, Criteria crit, boolean enabledOnly)
    {
        if(lm == null || crit == null)
            return null;

        return lm.getBestProvider(crit, enabledOnly);
    }

    /**
     * Reads "citiesGps" from the cache directory, one entry per line in the
     * name;lat;lon[;admin][;subadmin] form built by buildGpsLine. Returns an empty list when the
     * context, cache directory or file is missing. The lookups below call this on every use, so
     * each lookup costs a full read of the file.
     */
    public static ArrayList<String> loadGpsCities(Context ctx)
    {
        ArrayList<String> res = new ArrayList<String>();
        if(ctx == null || ctx.getCacheDir() == null)
            return res;

        // we load the list of registered cities that came from the GPS (for later use)
        File gpsCitiesFile = new File(ctx.getCacheDir(), "citiesGps");
        // The exists check skips the read attempt; readLines would also return an empty list for a
        // missing file.
        if(gpsCitiesFile.exists())
            res = readLines(gpsCitiesFile);

        return res;
    }

    /**
     * Appends the city's line to "citiesGps" unless exactly the same line is already there.
     * Because the duplicate check compares whole lines, the same name saved with different
     * coordinates or admin areas adds a second line, and findGpsCityByName keeps returning the
     * older one because it stops at the first match. A city without coordinates produces no line
     * and nothing is written; write errors are ignored.
     */
    public static void saveGpsCity(Context ctx, City city)
    {
        if(ctx == null || city == null || ctx.getCacheDir() == null)
            return;

        String target = city.getName();
        ArrayList<String> gpsCities = loadGpsCities(ctx);

        // we add this gps city to the list of cities
        String line = buildGpsLine(target, city);

        if(line != null && !gpsCities.contains(line)) {
            try {
                // Opening with append true keeps earlier lines, and the newline keeps each entry
                // on its own line for readLines. getBytes uses the platform default charset, the
                // same one readLines decodes with.
                FileOutputStream fos = new FileOutputStream(new File(ctx.getCacheDir(), "citiesGps"), true);
                fos.write((line + "\n").getBytes());
                fos.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Scans the GPS list for the first line whose first column equals the name exactly and builds
     * a City from it; lines with fewer than three columns are skipped. For "Paris;48.85;2.35;;Sub"
     * the empty fourth column leaves the admin area unset while the fifth still sets the sub-area.
     * Returns null when no line matches; a malformed number in a matching line throws
     * NumberFormatException out of this method.
     */
    public static City findGpsCityByName(Context ctx, String name)
    {
        if(ctx == null || name == null)
            return null;

        ArrayList<String> gpsCities = loadGpsCities(ctx);
        City res = null;
        String[] cols;
        // The res == null test ends the loop at the first match, so earlier lines win over later
        // lines with the same name.
        for(int i=0; i<gpsCities.size() && res == null; i++) {
            cols = gpsCities.get(i).split(";");
            if(cols.length < 3)
                continue;
            if(name.equals(cols[0])) {
                res = new City(name,
                        Double.valueOf(cols[1]), // latitude
                        Double.valueOf(cols[2])); // longitude
                // Index 3 can be present but empty when only a sub-area was saved; the emptiness
                // check keeps that empty column from being set as the admin area.
                if(cols.length >= 4 && !"".equals(cols[3]))
                    res.setAdminArea(cols[3]);
                // String.split drops trailing empty strings, so a line ending in ';' has fewer
                // columns than its separators suggest; exactly five columns means a sub-area is
                // present.
                if(cols.length == 5)
                    res.setSubAdminArea(cols[4]);
            }
        }

        return res;    	
    }

    /**
     * Matches on the text of the coordinates, not their numeric value: String.valueOf of each
     * double must equal the stored column character for character, so a stored value with a
     * different textual form of the same number does not match. The returned City reuses the
     * caller's doubles and takes the name and areas from the matching line.
     */
    public static City findGpsCityByCoords(Context ctx, double latitude, double longitude)
    {
        if(ctx == null)
            return null;

        ArrayList<String> gpsCities = loadGpsCities(ctx);
        City res = null;
        String[] cols;

        for(int i=0; i<gpsCities.size() && res == null; i++) {
            cols = gpsCities.get(i).split(";");
            if(cols.length < 3)
                continue;
            // the coordinates are stored as their string form
            if(cols[1].equals(String.valueOf(latitude)) && cols[2].equals(String.valueOf(longitude))) {
                res = new City(cols[0], // name
                        latitude,
                        longitude);
                if(cols.length >= 4 && !"".equals(cols[3]))
                    res.setAdminArea(cols[3]);
                if(cols.length == 5)
                    res.setSubAdminArea(cols[4]);
            }
        }

        return res;    	
    }

    // builds the line that goes to the citiesGPS file
    private static String buildGpsLine(String cityname, City city)
    {
        // Joins name, latitude and longitude with ';' and adds area columns: admin only gives four
        // columns; sub-area only gives name;lat;lon;;sub, where the empty fourth column keeps the
        // sub-area at index 4 for the readers; both give five; neither gives three. The same text
        // is used as a line in "citiesGps" and as a cache file name in saveWeather and
        // loadWeatherFromFile, so any change here renames those weather files. A name containing
        // ';' shifts every later column.
        if(cityname == null || city == null || !city.hasCoordinates())
            return null;

        return cityname + ";" + city.getLatitude() + ";" + city.getLongitude()
               + (city.getAdminArea() != null ? ";" + city.getAdminArea() : city.getSubAdminArea() != null ? ";" : "")
               + (city.getSubAdminArea() != null ? ";" + city.getSubAdminArea() : "");
    }

    // builds a city weather filename
    private static String buildCityFileName(City city)
    {
        // Produces "lat;lon" rounded to one decimal through coordinateFormat, so 45.76 and 4.83
        // give "45.8;4.8". Every position rounding to the same tenths shares one file, so nearby
        // cities read the same weather object through loadWeatherForCity. Returns null when the
        // city has no coordinates.
        if(city == null || !city.hasCoordinates())
            return null;

        return new StringBuilder(coordinateFormat.format(city.getLatitude())).append(";")
                            .append(coordinateFormat.format(city.getLongitude()))
                            .toString();
    }

    /**
     * Serializes the weather object into the cache directory up to twice: first under the
     * buildGpsLine text when the city has coordinates, then under the weather's own name.
     * loadWeatherFromFile reads the first copy when given a City with coordinates and the second
     * with a null City or one without coordinates. Any failure in the first block returns at once,
     * so the name-keyed copy is then not written either; failures in the second block are ignored.
     */
    public static void saveWeather(Context ctx, CityWeather weather, City city)
    {
        if(ctx == null || weather == null || ctx.getCacheDir() == null)
            return;

        // if we have the city object to detect whether the city was coming from GPS or not
        if(city != null && city.hasCoordinates()) {
            // The name inside the line comes from the weather object, not from the City, so a
            // later load must pass that same name along with the same City for the file names to
            // match.
            String target = buildGpsLine(weather.getName(), city);
            File weatherFile = cacheFile(ctx, target);
            if(weatherFile == null)
                return;

            FileOutputStream fos;
            try {
                // append false truncates the old copy, so its modification time, which the loaders
                // use as the freshness stamp, restarts with this write.
                fos = new FileOutputStream(weatherFile, false);
            } catch (Exception e) {
                return;
            }
            try {
                // writeObject needs CityWeather and everything it references to be serializable; a
                // NotSerializableException lands in this catch, and the file stream is closed
                // before returning.
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(weather);
            } catch (Exception e) {
                try {
                    fos.close();
                } catch (Exception e2) {}
                return;
            }
            try {
                fos.close();
            } catch (Exception e) {
                return;
            }
        }

        // the weather is also stored under the city name
        try {
            // A weather name that resolves outside the cache directory makes cacheFile return
            // null, and nothing is written.
            String target = weather.getName();
            File weatherFile = cacheFile(ctx, target);
            if(weatherFile == null)
                return;
            FileOutputStream fos = new FileOutputStream(weatherFile, false);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(weather);
            // then we close the streams
            if(fos != null)
                fos.close();
        } catch (Exception e) {}
    }

    /**
     * Same two-copy scheme as saveWeather, but the first copy is keyed by the rounded "lat;lon"
     * text from buildCityFileName, which is the name loadWeatherForCity looks up. When the file
     * cannot be opened, fos stays null and the method still goes on to write the name-keyed copy.
     */
    public static void saveWeatherByCity(Context ctx, CityWeather weather, City city)
    {
        if(ctx == null || weather == null || ctx.getCacheDir() == null)
            return;

        // if city is found, store coords of the target city, then we assume the weather is related to this city
        if(city != null && city.hasCoordinates()) {
            String target = buildCityFileName(city);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(new File(ctx.getCacheDir(), target), false);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fos = null;
            }
            // without a stream the write fails and is skipped
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(weather);
            } catch (Exception e) {}
            // then we close the streams
            if(fos != null) {
                // A failed close returns early and skips the name-keyed copy, unlike a failed
                // write just above, which does not.
                try {
                    fos.close();
                } catch (Exception e) {
                    return;
                }
            }
        }

        // the weather is also stored under the city name
        try {
            String target = weather.getName();
            File weatherFile = cacheFile(ctx, target);
            if(weatherFile == null)
                return;
            FileOutputStream fos = new FileOutputStream(weatherFile, false);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(weather);
            // then we close the streams
            if(fos != null)
                fos.close();
        } catch (Exception e) {}
    }

    /**
     * Reads the cached weather without forcing a refresh; an IOException is printed and turned
     * into null, so callers get the same null for a missing, stale or unreadable cache.
     */
    public static CityWeather loadWeather(Context ctx, String city, City coordinates)
    {
        CityWeather res = null;
        try {
            res = loadWeatherFromFile(ctx, city, coordinates, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Picks the file name the same way saveWeather wrote it: the buildGpsLine text when cityObj
     * has coordinates, the plain name otherwise. The City passed here must therefore carry the
     * same coordinates and admin areas as at save time, or the lookup misses. Returns null when
     * the file is missing, outside the cache, old or when fromApi asks for fresh data; in that
     * last case the shared loading flag is also cleared.
     */
    public static CityWeather loadWeatherFromFile(Context ctx, String city, City cityObj,
                                                  boolean fromApi) throws IOException
    {
        CityWeather res = null;

        if(ctx == null || city == null || ctx.getCacheDir() == null)
            return res;

        String target = city;
        if(cityObj != null && cityObj.hasCoordinates())
            target = buildGpsLine(city, cityObj);

        File weatherCacheFile = cacheFile(ctx, target);
        // 900000 ms is 15 minutes, measured from the file's modification time: a copy written at
        // 10:00 is served until just before 10:15 and refused from 10:15 on.
        if(weatherCacheFile == null || !weatherCacheFile.exists() || fromApi ||
                (System.currentTimeMillis() - weatherCacheFile.lastModified()) >= 900000L) {
            // if the file don't exists or we ask for a fresh version from the API or it's older than 15 min
            if(fromApi)
                loading = false;
            return res;
        }

        FileInputStream fis = null;
        try {
            // Any failure while opening or reading the object is swallowed and leaves res as it
            // stood at that point; the stream is closed in finally either way.
            fis = new FileInputStream(weatherCacheFile);
            ObjectInputStream ois = new ObjectInputStream(fis);
            res = (CityWeather) ois.readObject();
            res.onDeserialized();
        } catch (Exception e) {
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {}
            }
        }
        if(fromApi) // we put that to false
        	loading = false;

        return res;
    }

    /**
     * Counterpart of saveWeatherByCity: looks up the rounded "lat;lon" file, so any City within
     * the same tenth of a degree gets the same cached object whatever its name. Uses the same
     * 15-minute limit and fromApi handling as loadWeatherFromFile, and returns null when the city
     * has no coordinates.
     */
    public static CityWeather loadWeatherForCity(Context ctx, City city, boolean fromApi)
    {
        CityWeather res = null;

        if(ctx == null || ctx.getCacheDir() == null || city == null || !city.hasCoordinates())
            return res;

        String target = buildCityFileName(city);

        File weatherCacheFile = new File(ctx.getCacheDir(), target);
        if(!weatherCacheFile.exists() || fromApi ||
                (System.currentTimeMillis() - weatherCacheFile.lastModified()) >= 900000L) {
            if(fromApi)
                loading = false;
            return res;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(weatherCacheFile);
            ObjectInputStream ois = new ObjectInputStream(fis);
            res = (CityWeather) ois.readObject();
            res.onDeserialized();
        } catch (Exception e) {
        } finally {
            try {
                if(fis != null)
                    fis.close();
            } catch (Exception e) {}
        }
        if(fromApi)
        	loading = false;

        return res;
    }

    /**
     * Appends the name to the "cities" list in the cache directory unless an identical line
     * exists; the check is exact, so "paris" and "Paris" end up as two entries. Write errors are
     * ignored.
     */
    public static void saveCity(Context ctx, String city)
    {
        if(ctx == null || city == null || ctx.getCacheDir() == null)
            return;

        ArrayList<String> cities = loadCities(ctx);
        if(!cities.contains(city)) {
            // we add this city to the list
            try {
                FileOutputStream fos = new FileOutputStream(new File(ctx.getCacheDir(), "cities"), true);
                fos.write((city + "\n").getBytes());
                fos.close();
            } catch (Exception e) {}
        }
    }
    
    /**
     * Storage is handed to a new CityStore built from the same context; this method only decides
     * whether to call it.
     */
    public static void addStoredCity(Context ctx, String city)
    {
    	 // a name that CityLocator cannot resolve is not stored
    	 if(ctx == null || city == null || CityLocator.getCity(ctx, city) == null)
             return;
    	 
    	 CityStore cityStore = new CityStore(ctx);    	 
    	 cityStore.addCity(city);
    }

    /**
     * Only null arguments are filtered out; the name is passed to CityStore exactly as given.
     */
    public static void removeStoredCity(Context ctx, String city)
    {
    	 if(ctx == null || city == null)
    		 return;
    	 
    	 CityStore cityStore = new CityStore(ctx);    	 
    	 cityStore.removeCity(city);
    }
    
    /**
     * Returns whatever list CityStore reports, or an empty list when the context is null.
     */
    public static ArrayList<String> loadStoredCities(Context ctx)
    {
    	ArrayList<String> res = new ArrayList<String>();
    	
    	if(ctx == null)
            return res;    	
    	
    	CityStore cityStore = new CityStore(ctx);
    	res = cityStore.getCities();
    	
    	return res;
    }

    /**
     * Reads the "cities" file written by saveCity, one name per line in insertion order; a missing
     * context, cache directory or file gives an empty list.
     */
    public static ArrayList<String> loadCities(Context ctx)
    {
        ArrayList<String> res = new ArrayList<String>();
        if(ctx == null || ctx.getCacheDir() == null)
            return res;

        // we load the list of known cities (for later use)
        File citiesFile = new File(ctx.getCacheDir(), "cities");
        if(citiesFile.exists())
            res = readLines(citiesFile);

        return res;
    }

    /**
     * Returns every line of the file in order, without line terminators, decoded with the platform
     * default charset. Any error stops reading silently, so the list holds the lines read before
     * the failure; a missing file gives an empty list.
     */
    private static ArrayList<String> readLines(File f)
    {
        ArrayList<String> res = new ArrayList<String>();
        if(f == null || !f.exists())
            return res;

        String strLine;
        try {
            FileInputStream fis = new FileInputStream(f);
            DataInputStream in = new DataInputStream(fis);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            while((strLine = br.readLine()) != null)
                res.add(strLine);

            // Closing the outer DataInputStream closes the reader chain's FileInputStream
            // underneath.
            in.close();
        } catch (Exception e) {}

        return res;
    }

    /**
     * Upper-cases the first character of each whitespace-separated word and leaves the rest
     * untouched, so "new YORK" becomes "New YORK". Leading and trailing whitespace is trimmed, and
     * runs of inner whitespace collapse to a single space. Null, empty and blank input come back
     * unchanged.
     */
    public static String capitalizeWords(String phrase)
    {
        if(phrase != null && !"".equals(phrase.trim())) {
            // Splitting on one whitespace character turns "a  b" into "a", "", "b"; the empty
            // piece is skipped below, so the result is "A B".
            String[] pieces = phrase.trim().split("\\s");
            char firstLetter;
            String addString = "";
            for(int i=0; i<pieces.length; i++) {
               if("".equals(pieces[i].trim()))
                  continue;
               // Piece 0 is never empty after trim, so the i != 0 test puts exactly one space
               // before every later kept word.
               firstLetter = Character.toUpperCase(pieces[i].charAt(0));
               if(i != 0)
                  addString += " ";
               addString += firstLetter + pieces[i].substring(1, pieces[i].length());
            }
            return addString;
        }
        return phrase;
    }

    /**
     * Builds a City from the "default_city" preference in "mypref", falling back to a name from
     * resources, with coordinates and country code always taken from resources. If the
     * "lastKnownCity" file in the cache directory has any lines, they override by position: name,
     * latitude, longitude, time-zone ID, admin area. Missing lines give NaN coordinates, the
     * device time zone or no admin area, and a non-numeric coordinate line throws
     * NumberFormatException.
     */
    public static City loadDefaultCity(Context ctx)
    {
        // first thing to do is to find the default city (if it exists)
        SharedPreferences sp = ctx.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // The latitude and longitude resource strings must parse as doubles, or construction
        // throws before the cache file is consulted.
        City defaultCity = new City(sp.getString("default_city", ctx.getString(R.string.default_city_value)),
                Double.parseDouble(ctx.getString(R.string.default_city_latitude)),
                Double.parseDouble(ctx.getString(R.string.default_city_longitude)),
                ctx.getString(R.string.default_city_countrycode));

        if(ctx == null || ctx.getCacheDir() == null)
            return defaultCity;

        // and then, override with last known location
        ArrayList<String> lines = readLines(new File(ctx.getCacheDir(), "lastKnownCity"));
        int size = lines.size();
        if(size > 0) {
            defaultCity.setName(lines.get(0));
            // With a single line such as "Lyon", the name changes and both coordinates become NaN,
            // so the resource coordinates are not kept.
            defaultCity.setLatitude(size > 1 ? Double.valueOf(lines.get(1)) : Double.NaN);
            defaultCity.setLongitude(size > 2 ? Double.valueOf(lines.get(2)) : Double.NaN);
            // TimeZone.getTimeZone does not return null; an unrecognised ID yields GMT.
            defaultCity.setTimeZone(size > 3 ? TimeZone.getTimeZone(lines.get(3)) : TimeZone.getDefault());
            defaultCity.setAdminArea(size > 4 ? lines.get(4) : null);
        }

        return defaultCity;
    }

    /**
     * Same construction as loadDefaultCity, but it reads "default_city" from the default shared
     * preferences and falls back to the second set of resources. The "lastKnownCity" override is
     * identical, so whenever that file has lines both methods return the same name, coordinates,
     * zone and admin area.
     */
    public static City loadSecondDefaultCity(Context ctx)
    {
        // first thing to do is to find the default city (if it exists)
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        City secondDefaultCity = new City(sp.getString("default_city", ctx.getString(R.string.default_city_value2)),
                Double.parseDouble(ctx.getString(R.string.default_city_latitude1)),
                Double.parseDouble(ctx.getString(R.string.default_city_longitude1)),
                ctx.getString(R.string.default_city_countrycode1));

        if(ctx == null || ctx.getCacheDir() == null)
            return secondDefaultCity;

        // and then, override with last known location
        ArrayList<String> lines = readLines(new File(ctx.getCacheDir(), "lastKnownCity"));
        int size = lines.size();
        if(size > 0) {
            secondDefaultCity.setName(lines.get(0));
            secondDefaultCity.setLatitude(size > 1 ? Double.valueOf(lines.get(1)) : Double.NaN);
            secondDefaultCity.setLongitude(size > 2 ? Double.valueOf(lines.get(2)) : Double.NaN);
            secondDefaultCity.setTimeZone(size > 3 ? TimeZone.getTimeZone(lines.get(3)) : TimeZone.getDefault());
            secondDefaultCity.setAdminArea(size > 4 ? lines.get(4) : null);
        }

        return secondDefaultCity;
    }

    /**
     * Returns three "#..." colour strings keyed backgroundColor, textColor and secondTextColor,
     * taking stored values from "mypref" when present and fixed defaults otherwise. Stored values
     * become eight hex digits with alpha through colorToHex, while the defaults have six digits
     * without alpha; hexToColor accepts both lengths. A null context gives an empty map.
     */
    public static HashMap<String, String> loadColorSettings (Context c)
    {
        HashMap<String, String> toReturn = new HashMap<String, String>();

        if (c != null)
        {
            SharedPreferences sp = c.getSharedPreferences("mypref", Context.MODE_PRIVATE);
            // getAll lets a stored entry of any type be read; toString followed by Integer.valueOf
            // works for an Integer or a decimal String alike, and any other text throws
            // NumberFormatException.
            Map<String,?> stored = sp.getAll();
            String backgroundColor = "#A7C0DD";
            String textColor = "#FFFFFF";
            String secondTextColor = "#ffffff";

            Object tmpObj = stored.get("backgroundColor");
            if (tmpObj != null) {
                // For example, a stored -16777216 (0xFF000000, opaque black) becomes "#ff000000".
                backgroundColor = colorToHex(Integer.valueOf(tmpObj.toString()).intValue());
            }

            tmpObj = stored.get("textColor");
            if (tmpObj != null) {
                textColor = colorToHex(Integer.valueOf(tmpObj.toString()).intValue());
            }


            tmpObj = stored.get("secondTextColor");
            if (tmpObj != null) {
                secondTextColor = colorToHex(Integer.valueOf(tmpObj.toString()).intValue());
            }

            toReturn.put("backgroundColor", backgroundColor);
            toReturn.put("textColor", textColor);
            toReturn.put("secondTextColor", secondTextColor);

        }

        return toReturn;
    }

    /**
     * Formats the current moment with Android's DateFormat in the device locale: two-digit day,
     * full month name, four-digit year.
     */
    public static String currentDateString()
    {
        return DateFormat.format("dd MMMM yyyy", new Date()).toString();
    }

    /**
     * Moves a base offset back by 0.4 units per character (length / 2.5): "Paris", 5 characters,
     * with a base of 10 gives 8.0. Null text keeps the base offset.
     */
    public static float centerOffset(String text, float defaultOffset)
    {
        if(text == null)
            return defaultOffset;

        return defaultOffset - text.length() / 2.5f;
    }

    /**
     * Treats temp as a Celsius value followed by a degree sign and converts it only when the
     * "temp_unit" preference in "mypref" is "F": "20°" becomes round(20 × 1.8 + 32) = "68°". A
     * missing or different preference leaves the text as it is, with unit C. With fullDisplay the
     * unit letter is appended, giving "68°F". A null context, null or empty text returns temp
     * untouched.
     */
    public static String formatTemperature(Context ctx, String temp, boolean fullDisplay)
    {
        if(ctx == null || temp == null || "".equals(temp))
            return temp;

        SharedPreferences mypref = ctx.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        String displayUnit = null;
        if(mypref.contains("temp_unit")) {
            displayUnit = mypref.getString("temp_unit", "C");
        }

        String unit = "C";
        Float tmpTemp = null;
        if("F".equals(displayUnit)) {
            unit = "F";
            try {
                // Without a degree sign, indexOf gives -1 and substring throws; non-numeric text
                // fails parsing. Either way tmpTemp stays null and the original text is kept,
                // though the unit still reads F.
                tmpTemp = Float.parseFloat(temp.substring(0, temp.indexOf("\u00B0")));
            } catch(Exception e) {}

            if(tmpTemp != null) {
                // Math.round on a float gives an int, so 21.5° becomes 70.7 and then "71°".
                temp = Math.round(tmpTemp * 1.8f + 32) + "\u00B0";
            }
        }

        if(fullDisplay)
           return temp + unit;

        return temp;
    }

    // formats the temperature without appending the unit
    public static String formatTemperatureUnit(Context ctx, String temp)
    {
        return formatTemperature(ctx, temp, false);
    }

    // converts latitude, longitude on the given bitmap pixels
    public static int[] toMapPixel(int width, int height, double latitude, double longitude)
    {
    	int[] res = { (int)(width / 360.0 * (longitude + 180.0)),
    			(int)(height / 180.0 * (90.0 - latitude)) };
    	return res;
    }

    /**
     * Multiplies by the display density and adds 0.5 so that a later cast to int rounds to the
     * nearest pixel: 3 dp at density 2.625 is 7.875, plus 0.5 is 8.375, cast to 8. The returned
     * float still contains the added 0.5, and a null context returns dps unscaled.
     */
    public static float dpToPx(Context ctx, float dps)
    {
        if(ctx == null)
            return dps;

        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (dps * scale + 0.5f);
    }

    // draws the bitmap on the canvas, but rotate first
    public static void drawRotatedBitmap(Canvas canvas, Bitmap bitmap, float angle, float cx, float cy)
    {
        // Turns the canvas about the bitmap's centre, draws at (cx, cy), then turns back by the
        // same angle so later drawing on this canvas is not rotated. Positive angles turn
        // clockwise on screen.
        if(canvas == null || bitmap == null)
            return;

        // Width and height are halved in integer arithmetic: a 40×20 bitmap drawn at (100, 50)
        // pivots at (120, 60), while an odd width of 25 gives an offset of 12, not 12.5.
        float px = (float)(bitmap.getWidth() / 2) + cx;
        float py = (float)(bitmap.getHeight() / 2) + cy;

        canvas.rotate(angle, px, py);
        canvas.drawBitmap(bitmap, cx, cy, null);
        canvas.rotate(-angle, px, py);
    }

    // scales the given bitmap to the given size
    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight)
    {
        // Stretches the bitmap to exactly maxWidth × maxHeight; the two scale factors are
        // independent, so the aspect ratio is not kept, and 200×100 scaled to 50×50 uses 0.25
        // across and 0.5 down. Negative sizes return null, and the last createBitmap argument asks
        // for filtered sampling.
        if(src == null || maxWidth <= -1 || maxHeight <= -1)
            return null;

        Matrix matrix = new Matrix();
        float scaleWidth = maxWidth / (float)src.getWidth();
        float scaleHeight = maxHeight / (float)src.getHeight();

        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    // checks whether the forecast data is 15 minutes old or not
    public static boolean isOutdated(Date target)
    {
        // Uses the same 15-minute span as the cache files' freshness check, but here the age comes
        // from a date carried in the data rather than from a file's modification time.
        return isOlderThan(target, 15);
    }

    // checks whether the forecast data is older than a specified number of minutes or not
    public static boolean isOlderThan(Date target, int minutes)
    {
        // Adds the given minutes to the target and asks whether now is strictly later: for a
        // target at 10:00 and 15 minutes, exactly 10:15:00 is not older while 10:15:01 is. A null
        // date counts as old, and a negative minute count moves the limit into the past.
        if(target == null)
            return true;

        // Both calendars use the default zone, but after compares absolute instants, so the zone
        // does not change the result.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(target);
        cal.add(Calendar.MINUTE, minutes);

        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        now.setTime(new Date());

        return now.after(cal);
    }

    /**
     * Exact-key lookup in cityCoordinates; returns the raw "lat,lon" text or null for an unknown
     * name. HashMap accepts a null key, which also gives null.
     */
    public static String getCityCoordinates(String city)
    {
        return cityCoordinates.containsKey(city) ? cityCoordinates.get(city) : null;
    }

    /**
     * The index follows Calendar's zero-based months, so 0 gives the first month and 11 the last,
     * named in the locale captured by dateSymbols; a negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(int month)
    {
        return dateSymbols.getMonths()[month];
    }

    /**
     * Rounds the angle to the nearest 45-degree step counted clockwise from north: 100 gives 2.22,
     * rounded 2, "E"; 350 gives 7.78, rounded 8, the second "N". Math.round rounds halves up, so
     * 22.5 gives 1, "NE". Every negative angle and every angle from 382.5 up gives index 0, "N",
     * since angles are not wrapped, so 405 gives "N" rather than "NE".
     */
    public static String getCompassPoint(float angle)
    {
        int lookup = Math.round(angle / 45);
        if(lookup < 0 || lookup >= compassPoints.length)
           lookup = 0;

        return compassPoints[lookup];
    }

    /**
     * Position of the first degree sign, or of the HTML entity "&deg;" when there is no raw sign,
     * else -1: "12&deg;C" gives 2. A null input throws NullPointerException.
     */
    public static int findDegreeIndex(String input)
    {
        int res = input.indexOf("\u00B0");
        if(res == -1)
            res = input.indexOf("&deg;");

        return res;
    }

    /**
     * Splits the packed ARGB int into four bytes and prints each as two lowercase hex digits,
     * alpha first: opaque red 0xFFFF0000 gives "#ffff0000", and a channel of 5 is padded to "05".
     * This is the order hexToColor reads from an eight-digit string.
     */
    public static String colorToHex(int color)
    {
        String alpha = Integer.toHexString(Color.alpha(color));
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));

        if (alpha.length() == 1)
            alpha = "0" + alpha;

        if (red.length() == 1)
            red = "0" + red;

        if (green.length() == 1)
            green = "0" + green;

        if (blue.length() == 1)
            blue = "0" + blue;

        return "#" + alpha + red + green + blue;
    }

    /**
     * Accepts an optional leading '#', then eight hex digits as AARRGGBB or six as RRGGBB with
     * full alpha, so "#A7C0DD" gives alpha 255 and red 0xA7. Any other length returns -1 without
     * parsing, and a string of the right length with non-hex characters throws
     * NumberFormatException. The replace call removes every '#', not only the first.
     */
    public static int hexToColor(String colorString)
    {
        if (colorString.startsWith("#"))
            colorString = colorString.replace("#", "");

        int    intValue = -1;
        int  red = -1;
        int  green = -1;
        int  blue = -1;
        int    alpha = -1;
        if(colorString.length() == 8)
        {
            alpha = Integer.parseInt(colorString.substring(0, 2), 16);
            red   = Integer.parseInt(colorString.substring(2, 4), 16);
            green = Integer.parseInt(colorString.substring(4, 6), 16);
            blue  = Integer.parseInt(colorString.substring(6, 8), 16);
        }
        else if (colorString.length() == 6)
        {
            alpha = 255;
            red   = Integer.parseInt(colorString.substring(0, 2), 16);
            green = Integer.parseInt(colorString.substring(2, 4), 16);
            blue  = Integer.parseInt(colorString.substring(4, 6), 16);
        }
        if (alpha != -1) // if all the color components were set, this should be too
            intValue = Color.argb(alpha, red, green, blue);

        return intValue;
    }

}
