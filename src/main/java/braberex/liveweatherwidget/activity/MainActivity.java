/*
 * Shows one city's current weather as a rendered card image plus its forecast days, taken either
 * straight from the CityWeather passed in the intent or fetched first. onCreate wires the views
 * and colors and asks for the location permission. It then shows a passed weather that already has
 * forecast days, or starts LoadTask otherwise. LoadTask resolves a City and calls
 * WeatherLoader.load off the main thread. It hands showWeather its result, or the passed weather
 * when loading fails. The options menu opens the city list and category screens.
 */
package braberex.liveweatherwidget.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.widget.ForecastsView;

import java.util.HashMap;

import unnamed.City;
import unnamed.CityLocator;
import unnamed.CityWeather;
import unnamed.ContentItem;
import unnamed.WeatherCardRenderer;
import unnamed.WeatherLoader;
import unnamed.WeatherUtils;

/**
 * The launcher: a city's current weather as a card and its next four days. The city comes in the
 * extra "meteo"; without it, the default city's weather is fetched.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set by the screens that open this one on a chosen city.
     */
    public static int refreshMode;

    private ImageView cardView;
    private ForecastsView forecastsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cardView = (ImageView) findViewById(R.id.card);
        forecastsView = (ForecastsView) findViewById(R.id.forecasts);
        forecastsView.setMeteoActivity(this);
        HashMap<String, String> colors = WeatherUtils.loadColorSettings(getApplicationContext());
        // Both keys must hold color strings that Color.parseColor accepts, such as "#FFFFFF";
        // anything else throws and stops the screen from starting.
        forecastsView.setColors(Color.parseColor(colors.get("textColor")), Color.parseColor(colors.get("secondTextColor")));
        // The widgets read the last known location, which needs this permission granted at run time.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so the loading below goes on whether or not the user
            // grants it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }

        CityWeather meteo = (CityWeather) getIntent().getSerializableExtra("meteo");
        // A passed weather with no forecast days, or none at all, is fetched again; for example,
        // an entry with a location but empty items is reloaded under its own name.
        if (meteo != null && !meteo.getItems().isEmpty()) {
            showWeather(meteo);
        } else {
            // Runs on the shared thread pool instead of the serial default executor, so it does
            // not wait behind other AsyncTasks.
            new LoadTask(getApplicationContext(), meteo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void showWeather(CityWeather meteo) {
        // Null means neither the fetch nor the intent gave anything, so only the not-available
        // message is shown.
        if (meteo == null) {
            Toast.makeText(this, getString(R.string.not_available), Toast.LENGTH_LONG).show();
            return;
        }
        setTitle(meteo.getName());
        cardView.setImageBitmap(WeatherCardRenderer.renderCard(this, meteo));
        forecastsView.setForecastConditions(meteo.getItems());
    }

    /**
     * Shows the tapped day.
     */
    public void onForecastSelected(ContentItem forecast) {
        Toast.makeText(this, forecast.getDayName() + ": " + forecast.getCondition() + ", "
                + forecast.getHighTempText(this) + " / " + forecast.getLowTempText(this), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_cities_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.listCities:
                startActivity(new Intent(this, ListCityActivity.class));
                return true;
            case R.id.world:
                startActivity(new Intent(this, CategoryActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Gets the weather and next days of the given city, or of the default city without one.
     */
    private class LoadTask extends AsyncTask<Void, Void, CityWeather> {
        private final Context context;
        private final CityWeather meteo;

        LoadTask(Context context, CityWeather meteo) {
            this.context = context;
            this.meteo = meteo;
        }

        @Override
        protected CityWeather doInBackground(Void... params) {
            try {
                // A passed weather supplies its stored location; otherwise the city comes from
                // reverse geocoding with no location given, and a null city ends in a null result.
                City city = meteo != null ? meteo.getLocation() : CityLocator.reverseGeocode(context, null);
                return city != null ? WeatherLoader.load(context, meteo != null ? meteo.getName() : city.getName(), city) : null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(CityWeather result) {
            showWeather(result != null ? result : meteo);
        }
    }
}
