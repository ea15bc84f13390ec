/*
 * Turns weather JSON into WeatherInfo objects. parseForecastList builds one object per entry of a
 * forecast's list array and copies the shared city fields into each. parseCurrentWeather builds a
 * single object from a current-conditions object. Both read the same nested objects (weather,
 * main, wind, rain, snow, clouds) using the static key names. A field is set only when its key is
 * present, except temp_max, temp_min, sea_level and grnd_level, which fall back to 0. A thrown
 * exception is caught and returned as null instead of a partial result.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherParser {

    /**
     * JSON key names. Several texts appear under more than one field ("id", "main", "country",
     * "1h", "3h") and are told apart only by the object they are read from.
     */
    private static String sunsetKey = "sunset";
    private static String sysKey = "sys";
    private static String tempKey = "temp";
    private static String tempMaxKey = "temp_max";
    private static String tempMinKey = "temp_min";
    private static String weatherKey = "weather";
    private static String descriptionKey = "description";
    private static String iconKey = "icon";
    private static String idKey = "id";
    private static String weatherMainKey = "main";
    private static String windKey = "wind";
    private static String windDegKey = "deg";
    private static String windSpeedKey = "speed";

    private static String cityKey = "city";
    private static String countryKey = "country";
    private static String cityIdKey = "id";
    private static String cityNameKey = "name";
    private static String cloudsKey = "clouds";
    private static String cloudsAllKey = "all";
    private static String codeKey = "cod";
    private static String coordKey = "coord";
    private static String sysCountryKey = "country";
    private static String timestampKey = "dt";
    private static String timestampTextKey = "dt_txt";
    private static String groundLevelKey = "grnd_level";
    private static String humidityKey = "humidity";
    private static String latKey = "lat";
    private static String listKey = "list";
    private static String lonKey = "lon";
    private static String mainKey = "main";
    private static String pressureKey = "pressure";
    private static String rainKey = "rain";
    private static String rain1hKey = "1h";
    private static String rain3hKey = "3h";
    private static String seaLevelKey = "sea_level";
    private static String snowKey = "snow";
    private static String snow1hKey = "1h";
    private static String snow3hKey = "3h";
    private static String sunriseKey = "sunrise";
    

    /**
     * Returns null when city, city.coord or list is missing, or when cnt is not positive. cnt, not
     * the array length, decides how many entries are parsed. For example, cnt 2 with a five-entry
     * list yields two objects, while cnt 3 with a two-entry list throws at index 2 and the whole
     * call returns null.
     */
    public static WeatherInfo[] parseForecastList(JSONObject json){
        try{

        	// cnt and the response code default to 0 and the empty string when their keys are
        	// absent, so a missing cnt ends in a null result below.
        	int cnt = 0;
        	String code = "";
        	
            if (json.has ("cnt")) cnt = json.getInt("cnt");
            if (json.has (codeKey)) code = json.getString(codeKey);

            // city
            if(!json.has (cityKey)) return null;
            // City-level values are read once and copied into every entry. id, name and country
            // stay empty strings when absent.
            JSONObject cityObj = json.getJSONObject(cityKey);

            String cityId = "";
            if(cityObj.has(cityIdKey)) cityId = cityObj.getString(cityIdKey);
            
            String cityName = "";
            if(cityObj.has(cityNameKey)) cityName = cityObj.getString(cityNameKey);
            
            String country = "";
            if (cityObj.has(countryKey)) country = cityObj.getString(countryKey);
            
            // coord
            if(!cityObj.has(coordKey)) return null;
            JSONObject coordObj = cityObj.getJSONObject(coordKey);
            // A coordinate missing from city.coord is left as NaN, not 0. The coord object itself
            // must exist, or the method has already returned null.
            double lat = Double.NaN, lon = Double.NaN;
            if(coordObj.has(latKey)) lat = coordObj.getDouble(latKey);
            if(coordObj.has(lonKey)) lon = coordObj.getDouble(lonKey);

            // list
            if(cnt <= 0 || !json.has (listKey)) return null;

            // The array is sized from cnt and each slot is filled, or else the catch returns null,
            // so a partly filled array is never returned.
            WeatherInfo[] list = new WeatherInfo[cnt];
            
            JSONArray listJsonArray = json.getJSONArray(listKey);

            for(int i = 0; i < cnt; i++){
                // getJSONObject throws when index i is past the end of the array or the element is
                // not an object, and the catch turns that into null.
                JSONObject tmpListObj = listJsonArray.getJSONObject(i);
                WeatherInfo weatherInfo = new WeatherInfo();

                weatherInfo.setCityId(cityId);
                weatherInfo.setLat(lat);
                weatherInfo.setLon(lon);
                weatherInfo.setCountry(country);
                weatherInfo.setCode(code);
                weatherInfo.setCityName(cityName);

                if(tmpListObj.has(timestampKey)) weatherInfo.setTimestamp(tmpListObj.getLong(timestampKey));

                if(tmpListObj.has (timestampTextKey)) weatherInfo.setTimestampText(tmpListObj.getString(timestampTextKey));

                if(tmpListObj.has (cloudsKey)){
                    JSONObject cloudsObj = tmpListObj.getJSONObject(cloudsKey);
                    if(cloudsObj.has(cloudsAllKey)) weatherInfo.setClouds(cloudsObj.getDouble(cloudsAllKey));
                }

                // weather
                if(tmpListObj.has(weatherKey)){
                    JSONArray weatherArray = tmpListObj.getJSONArray(weatherKey);

                    // Only the first element of the weather array is used. An empty array is
                    // skipped and leaves the weather id, main, description and icon unset.
                    if(weatherArray.length() > 0){
                        JSONObject tmpWeatherObj = weatherArray.getJSONObject(0);

                        if(tmpWeatherObj.has(idKey)) weatherInfo.setWeatherId(tmpWeatherObj.getInt(idKey));

                        if(tmpWeatherObj.has(weatherMainKey)) weatherInfo.setWeatherMain(tmpWeatherObj.getString(weatherMainKey));

                        if(tmpWeatherObj.has(descriptionKey)) weatherInfo.setDescription(tmpWeatherObj.getString(descriptionKey));

                        if(tmpWeatherObj.has(iconKey)) weatherInfo.setIcon(tmpWeatherObj.getString(iconKey));
                    }
                }

                // main
                JSONObject mainObj = tmpListObj.getJSONObject(mainKey);
                // main is read with getJSONObject, so one entry without it fails the whole
                // forecast. temp, pressure and humidity are set only when present.
                if(mainObj.has(tempKey)) weatherInfo.setTemp(mainObj.getDouble(tempKey));
                if(mainObj.has(pressureKey)) weatherInfo.setPressure(mainObj.getDouble(pressureKey));
                if(mainObj.has(humidityKey)) weatherInfo.setHumidity(mainObj.getDouble(humidityKey));
                // A missing temp_max, temp_min, sea_level or grnd_level is set to 0 explicitly
                // rather than left untouched.
                if(mainObj.has(tempMaxKey)){
                    weatherInfo.setTempMax(mainObj.getDouble(tempMaxKey));
                }else{
                    weatherInfo.setTempMax(0);
                }
                if(mainObj.has(tempMinKey)){
                    weatherInfo.setTempMin(mainObj.getDouble(tempMinKey));
                }else{
                    weatherInfo.setTempMin(0);
                }
                if(mainObj.has(seaLevelKey)){
                    weatherInfo.setSeaLevel(mainObj.getDouble(seaLevelKey));
                }else{
                    weatherInfo.setSeaLevel(0);
                }
                if(mainObj.has(groundLevelKey)){
                    weatherInfo.setGroundLevel(mainObj.getDouble(groundLevelKey));
                }else{
                    weatherInfo.setGroundLevel(0);
                }

                // rain
                if(tmpListObj.has(rainKey)) {
                    // Rain and snow are optional and may carry a 3h amount, a 1h amount, or both.
                    JSONObject rainObj = tmpListObj.getJSONObject(rainKey);
                    if (rainObj.has(rain3hKey)) weatherInfo.setRain3h(rainObj.getDouble(rain3hKey));
                    if (rainObj.has(rain1hKey)) weatherInfo.setRain1h(rainObj.getDouble(rain1hKey));
                }

                // snow
                if(tmpListObj.has(snowKey)) {
                    JSONObject snowObj = tmpListObj.getJSONObject(snowKey);
                    if (snowObj.has(snow3hKey)) weatherInfo.setSnow3h(snowObj.getDouble(snow3hKey));
                    if (snowObj.has(snow1hKey)) weatherInfo.setSnow1h(snowObj.getDouble(snow1hKey));
                }

                // wind
                if(tmpListObj.has(windKey)){
                    JSONObject windObj = tmpListObj.getJSONObject(windKey);
                    // Wind speed is stored after UnitConverter.convertSpeed, while the direction
                    // in degrees is stored as read.
                    if(windObj.has(windSpeedKey)) weatherInfo.setWindSpeed(UnitConverter.convertSpeed(windObj.getDouble(windSpeedKey)));
                    if(windObj.has(windDegKey)) weatherInfo.setWindDeg(windObj.getDouble(windDegKey));
                }
                list[i] = weatherInfo;
            }
            return list;
        }catch(Throwable th){
            // Throwable is caught, so Errors as well as exceptions from the JSON calls, setters or
            // converter all end as null.
            return null;
        }
    }

    /**
     * Unlike the forecast path, coord, sys and main are required here. Each is read with
     * getJSONObject, and a missing one makes the method return null. Coordinates are set only when
     * present and are not filled with NaN.
     */
    public static WeatherInfo parseCurrentWeather(JSONObject json){
        try{
            WeatherInfo weatherInfo = new WeatherInfo();
            // coord
            JSONObject coordObj = json.getJSONObject(coordKey);
            if(coordObj.has(latKey)) weatherInfo.setLat(coordObj.getDouble(latKey));
            if(coordObj.has(lonKey)) weatherInfo.setLon(coordObj.getDouble(lonKey));

            // sys
            JSONObject sysObj = json.getJSONObject(sysKey);
            // Country, sunrise and sunset come from the sys object here rather than from a city
            // object.
            if(sysObj.has(sysCountryKey)) weatherInfo.setCountry(sysObj.getString(sysCountryKey));
            if(sysObj.has(sunriseKey)) weatherInfo.setSunrise(sysObj.getLong(sunriseKey));
            if(sysObj.has(sunsetKey)) weatherInfo.setSunset(sysObj.getLong(sunsetKey));

            // weather
            if(json.has(weatherKey)){
                JSONArray weatherArray = json.getJSONArray(weatherKey);
                // No length check comes before index 0, so a weather array that is present but
                // empty throws and the result is null.
                JSONObject weatherObj = weatherArray.getJSONObject(0);
                if(weatherObj.has(idKey)) weatherInfo.setWeatherId(weatherObj.getInt(idKey));
                if(weatherObj.has(weatherMainKey)) weatherInfo.setWeatherMain(weatherObj.getString(weatherMainKey));
                if(weatherObj.has(descriptionKey)) weatherInfo.setDescription(weatherObj.getString(descriptionKey));
                if(weatherObj.has(iconKey)) weatherInfo.setIcon(weatherObj.getString(iconKey));
            }

            // main
            JSONObject mainObj = json.getJSONObject(mainKey);
            if(mainObj.has(tempKey)) weatherInfo.setTemp(mainObj.getDouble(tempKey));
            if(mainObj.has(pressureKey)) weatherInfo.setPressure(mainObj.getDouble(pressureKey));
            if(mainObj.has(humidityKey)) weatherInfo.setHumidity(mainObj.getDouble(humidityKey));
            if(mainObj.has(tempMaxKey)){
                weatherInfo.setTempMax(mainObj.getDouble(tempMaxKey));
            }else{
                // Same 0 default as in the forecast path.
                weatherInfo.setTempMax(0);
            }
            if(mainObj.has(tempMinKey)){
                weatherInfo.setTempMin(mainObj.getDouble(tempMinKey));
            }else{
                weatherInfo.setTempMin(0);
            }
            if(mainObj.has(seaLevelKey)){
                weatherInfo.setSeaLevel(mainObj.getDouble(seaLevelKey));
            }else{
                weatherInfo.setSeaLevel(0);
            }
            if(mainObj.has(groundLevelKey)){
                weatherInfo.setGroundLevel(mainObj.getDouble(groundLevelKey));
            }else{
                weatherInfo.setGroundLevel(0);
            }

            // wind
            if(json.has(windKey)){
                JSONObject windObj = json.getJSONObject(windKey);
                if(windObj.has(windSpeedKey)) weatherInfo.setWindSpeed(UnitConverter.convertSpeed(windObj.getDouble(windSpeedKey)));
                if(windObj.has(windDegKey)) weatherInfo.setWindDeg(windObj.getDouble(windDegKey));
            }

            // rain
            if(json.has(rainKey)){
                JSONObject rainObj = json.getJSONObject(rainKey);
                if(rainObj.has(rain3hKey)) weatherInfo.setRain3h(rainObj.getDouble(rain3hKey));
                if(rainObj.has(rain1hKey)) weatherInfo.setRain1h(rainObj.getDouble(rain1hKey));
            }

            // snow
            if(json.has(snowKey)){
                JSONObject snowObj = json.getJSONObject(snowKey);
                if(snowObj.has(snow3hKey)) weatherInfo.setSnow3h(snowObj.getDouble(snow3hKey));
                if(snowObj.has(snow1hKey)) weatherInfo.setSnow1h(snowObj.getDouble(snow1hKey));
            }

            // clouds
            if(json.has(cloudsKey)){
                JSONObject cloudsObj = json.getJSONObject(cloudsKey);
                if(cloudsObj.has(cloudsAllKey)) weatherInfo.setClouds(cloudsObj.getDouble(cloudsAllKey));
            }

            // timestamp
            if(json.has(timestampKey)) weatherInfo.setTimestamp(json.getLong(timestampKey));

            // City id, name and response code sit at the top level of this object. The id uses the
            // same key text as the weather entry id.
            if(json.has(cityIdKey)) weatherInfo.setCityId(json.getString(cityIdKey));
            if(json.has(cityNameKey)) weatherInfo.setCityName(json.getString(cityNameKey));
            if(json.has(codeKey)) weatherInfo.setCode(json.getString(codeKey));

            return weatherInfo;
        }catch(Exception e){
            // Only Exception is caught here, so an Error thrown while parsing reaches the caller
            // instead of becoming null.
            return null;
        }
    }
}
