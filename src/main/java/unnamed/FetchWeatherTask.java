/*
 * Fetches current weather for a list of city names on a background thread and adds each parsed
 * result to the list screen as soon as it is ready. The constructor reads the language code from
 * the activity. onPreExecute shows progress. doInBackground resolves each name to a City, requests
 * weather by its latitude and longitude, parses the JSON into a WeatherInfo, turns that into a
 * CityWeather and publishes it. onPostExecute hides progress and reports any exception stored in
 * the error field. A city whose request or parsing fails is skipped, so the returned list can be
 * shorter than the names passed in.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.activity.ListCityActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes city names as input, publishes one CityWeather per successful city, and returns the full
 * list of successful results.
 */
public class FetchWeatherTask extends AsyncTask<String, CityWeather, ArrayList<CityWeather>> {
    private ListCityActivity activity;
    private String language = "en";
    /**
     * Holds an exception that escaped the per-city handlers; it is set in doInBackground and read
     * in onPostExecute, which AsyncTask runs only after doInBackground has returned.
     */
    private Exception error = null;

    public FetchWeatherTask(ListCityActivity activity){
        super();
        this.activity = activity;
        // Replaces the "en" default with the app's language resource; the value is later passed to
        // CityLocalizer for each city.
        this.language = activity.getString(R.string.code_lang);
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress();
    }

    @Override
    protected void onProgressUpdate(CityWeather... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread for each publishProgress call, so the list grows city by city
        // instead of waiting for the whole batch.
        activity.addCities(values);
    }

    @Override
    protected ArrayList<CityWeather> doInBackground(String... cities) {
        ArrayList<CityWeather> cityWeathers = new ArrayList<>();

        // With no names, the network is never touched and an empty list is returned; onPostExecute
        // still runs and hides the progress indicator.
        if(cities.length <= 0)
            return cityWeathers;

        Context appContext = this.activity.getApplicationContext();

        // Failures not caught inside the loop, such as one from CityLocator.getCity or URL
        // building, end the whole loop; cities already published stay on screen and the exception
        // is kept for onPostExecute.
        try {
            for(String cityName : cities) {
                City city = CityLocator.getCity(appContext, cityName);

                // The base URL comes from ApiKeyProvider with a fallback passed in; the path
                // becomes data/2.5/weather with the appid key, and a city at 51.5, -0.12 adds
                // lat=51.5&lon=-0.12.
                Uri.Builder builder = Uri.parse(ApiKeyProvider.getServerUrl("https://api.openweathermap.org")).buildUpon();
                builder.appendPath("data")
                        .appendPath("2.5")
                        .appendPath("weather")
                        .appendQueryParameter("appid", ApiKeyProvider.getApiKey());

                builder.appendQueryParameter("lat", String.valueOf(city.getLatitude()));
                builder.appendQueryParameter("lon", String.valueOf(city.getLongitude()));

                String url = builder.build().toString();
                HttpURLConnection urlConnection = null;
                InputStream in = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    // Sets the connect timeout to 15000 ms, that is 15 seconds.
                    urlConnection.setConnectTimeout(15000);
                    in = new BufferedInputStream(urlConnection.getInputStream());

                    String line;
                    String result = "";
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    // Lines are joined without separators, which is harmless for JSON but drops
                    // the line breaks.
                    while((line = reader.readLine()) != null) {
                        result += line;
                    }
                    Log.e("result", result);

                    in.close();

                    // Two handlers: JSONException is logged, and any other exception is dropped;
                    // in both cases the loop moves on to the next city.
                    try {
                        try {
                            WeatherInfo info = new WeatherInfo();
                            JSONObject jsonObject = new JSONObject(result);

                            // getJSONObject and getJSONArray throw JSONException when the key is
                            // absent, so a response lacking coord, sys, weather, main, wind or
                            // clouds goes to the JSONException handler and that city is skipped.
                            JSONObject coord = jsonObject.getJSONObject("coord"); //JSON Object
                            if (coord != null) {
                                if (coord.has("lon")) info.setLon(coord.getDouble("lon"));
                                if (coord.has("lat")) info.setLat(coord.getDouble("lat"));
                            }

                            JSONObject sys  = jsonObject.getJSONObject("sys");
                            if(sys != null) {
                                if(sys.has("country")) info.setCountry(sys.getString("country"));//(weatherInfo -> country)
                                if(sys.has("sunrise")) info.setSunrise(sys.getLong("sunrise"));//(weatherInfo -> sunrise)
                                if(sys.has("sunset")) info.setSunset(sys.getLong("sunset"));//(weatherInfo -> sunset)
                            }

                            JSONArray weather = jsonObject.getJSONArray("weather"); //JSON Array
                            if(weather != null) {
                                WeatherInfo[] infos = new WeatherInfo[weather.length()];
                                // Every element writes into the same info object, so when the
                                // array has several entries the last entry's id, description, icon
                                // and main are the ones kept.
                                for (int i=0;i<weather.length();i++) {
                                    JSONObject weatherObj = weather.getJSONObject(i);
                                    if (weatherObj.has("id")) info.setWeatherId(weatherObj.getInt("id"));//(weatherInfo -> id)
                                    if (weatherObj.has("description")) info.setDescription(weatherObj.getString("description"));//(weatherInfo -> description)
                                    if (weatherObj.has("icon")) info.setIcon(weatherObj.getString("icon"));//(weatherInfo -> icon)
                                    if (weatherObj.has("main")) info.setWeatherMain(weatherObj.getString("main"));//(weatherInfo -> main)
                                }
                            }

                            JSONObject main = jsonObject.getJSONObject("main"); //JSON Object
                            if(main  != null) {
                                if(main.has("humidity")) info.setHumidity(main.getDouble("humidity"));//(weatherInfo -> humidity)
                                if(main.has("pressure")) info.setPressure(main.getDouble("pressure"));//(weatherInfo -> pressure)
                                if(main.has("temp")) info.setTemp(main.getDouble("temp"));//(weatherInfo -> temp)
                                if(main.has("temp_max")) info.setTempMax(main.getDouble("temp_max"));//(weatherInfo -> temp_max)
                                if(main.has("temp_min")) info.setTempMin(main.getDouble("temp_min"));//(weatherInfo -> temp_min)
                                if(main.has("sea_level")) info.setSeaLevel(main.getDouble("sea_level"));//(weatherInfo -> sea_level)
                                if(main.has("grnd_level")) info.setGroundLevel(main.getDouble("grnd_level"));
                            }

                            JSONObject wind = jsonObject.getJSONObject("wind"); //JSON Object
                            if(wind != null) {
                                // Only wind speed goes through UnitConverter.convertSpeed; every
                                // other value is stored as received.
                                if(wind.has("speed")) info.setWindSpeed(UnitConverter.convertSpeed(wind.getDouble("speed")));//(weatherInfo -> speed)
                                if(wind.has("deg")) info.setWindDeg(wind.getDouble("deg"));//(weatherInfo -> deg)
                            }

                            JSONObject clouds = jsonObject.getJSONObject("clouds"); //JSON Object
                            if(clouds != null) {
                                if(clouds.has("all")) info.setClouds(clouds.getDouble("all"));//(weatherInfo -> all)
                            }

                            // getString turns a numeric value into text, so an id of 2643743 is
                            // stored as "2643743", and a cod of 200 becomes "200".
                            if(jsonObject.has("id")) info.setCityId(jsonObject.getString("id"));
                            if(jsonObject.has("name")) info.setCityName(jsonObject.getString("name"));//(weatherInfo -> name)
                            if(jsonObject.has("cod")) info.setCode(jsonObject.getString("cod"));//(weatherInfo -> cod)

                            // The result is published before it is saved. The UI shows it even if
                            // WeatherUtils.saveWeather throws, and that exception is swallowed by the
                            // catch below, after the city has already been added to the list.
                            CityWeather cityWeather = info.toCityWeather();
                            // Location and localized name come from the City resolved before the
                            // request, not from the coordinates in the response.
                            cityWeather.setLocation(city);
                            cityWeather.setLocalization(CityLocalizer.localize(city, language));
                            if(cityWeather == null) {
                                new CityWeather(cityName, null, null).setError(true);
                                this.publishProgress(cityWeather);
                                continue;
                            }
                            // Overwrites any name taken from the response with the name the caller
                            // passed, so list entries match the requested names.
                            cityWeather.setName(cityName);
                            cityWeathers.add(cityWeather);
                            this.publishProgress(cityWeather);
                            WeatherUtils.saveWeather(appContext, cityWeather, city);

                        } catch (JSONException e) {
                            Log.e("error", e.getMessage());
                        }
                    } catch (Exception e) {
                        // any other failure while parsing or saving only skips this city
                    }
                } catch (IOException e) {
                    // Catches connection failures and timeouts, and also HTTP error statuses,
                    // because HttpURLConnection.getInputStream throws for those.
                    Log.e("error", e.getMessage());
                } finally {
                    // Runs for every city, whether it succeeded or failed, so each connection is
                    // released before the next request.
                    try {
                        if(in != null)
                            in.close();
                        if(urlConnection != null)
                            urlConnection.disconnect();
                    } catch (IOException e) {
                        Log.e("error", e.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            this.error = ex;
        }

        return cityWeathers;
    }

    @Override
    protected void onPostExecute(ArrayList<CityWeather> cityWeathers) {
        // Progress is always hidden; onError is called only when the outer loop stopped early, not
        // for cities that were skipped one by one.
        activity.hideProgress();
        if(this.error != null)
            activity.onError(this.error);
    }
}
