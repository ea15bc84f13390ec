/*
 * Shows the user's stored cities on a world map and lets the user add more. refreshMap reads the
 * stored names and asks MapWorldView to load weather only when WeatherUtils.isOutdated says
 * lastUpdate is stale; otherwise it just runs a ProgressDelayTask on the progress bar. The add
 * dialog stores the typed city and starts an AddCityTask built with this activity. showProgress,
 * hideProgress, showMeteos, resetLastUpdate and handleError are public so objects holding the
 * activity can drive the progress bar, add results to the map or report a failure. The refresh
 * menu item may show an interstitial ad first.
 */
package braberex.liveweatherwidget.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.widget.MapWorldView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Date;

import unnamed.AddCityTask;
import unnamed.CityWeather;
import unnamed.ProgressDelayTask;
import unnamed.WeatherUtils;

public class MapWorldActivity extends AppCompatActivity {

    /**
     * Id for the managed add-city dialog.
     */
    private static final int DIALOG_ADD_CITY = 525252;
    private MapWorldView mapWorldView;
    private ProgressBar progressBar;
    /**
     * Set when a load is requested, and cleared by resetLastUpdate. It starts as null.
     */
    private Date lastUpdate;
    /**
     * Re-read from storage on every refresh.
     */
    private ArrayList<String> cities;
    InterstitialAd interstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_world);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViews();
        loadInterstitialAd();
        mapWorldView.setMapWorldActivity(this);
        // The map loads only here and from the refresh menu item; onResume does not reload it.
        refreshMap();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void loadInterstitialAd() {
        // Create the interstitial and set its ad unit id.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }

    @SuppressLint("NewApi")
    private void refreshMap() {
        cities = WeatherUtils.loadStoredCities(getApplicationContext());
        if (cities != null && cities.size() > 0) {
            // The timestamp is taken when loading starts, not when the results arrive.
            if (WeatherUtils.isOutdated(lastUpdate)) {
                mapWorldView.loadMeteos(cities);
                lastUpdate = new Date();
            } else {
                // When the data is still fresh, nothing is reloaded. The task receives the
                // progress bar and 1500 instead.
                ProgressDelayTask task = new ProgressDelayTask(progressBar, 1500);
                // From HONEYCOMB on, the thread-pool executor runs this task in parallel with
                // other AsyncTasks instead of on the default serial queue; older versions only
                // offer execute().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else task.execute();
            }
        } else {
            // With no stored cities nothing will load, so the bar is hidden.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mapWorldView = (MapWorldView) findViewById(R.id.mapWorld);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_world_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.refreshMapWorld:
                // Check if ad was loaded.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            refreshMap();
                        }
                    });
                    interstitialAd.show(); // This will show the interstitial.

                } else {
                    refreshMap();
                }

                return true;
            case R.id.addMenu:

                // The dialog is created once through onCreateDialog and reused afterwards.
                showDialog(DIALOG_ADD_CITY);
                return true;

            case android.R.id.home:
                Intent upIntent = new Intent(this, MainActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this)
                            .addNextIntent(upIntent)
                            .startActivities();
                    finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }


    }

    private Dialog createAddCityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_map_world, (ViewGroup) findViewById(R.id.dialogLayoutRoot));
        final AutoCompleteTextView city = (AutoCompleteTextView) dialogView.findViewById(R.id.commentText);
        // Suggestions come from the world_cities array resource.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.world_cities));
        city.setAdapter(adapter);

        builder
                .setMessage(getString(R.string.create_city_title))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.add),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Input is trimmed and capitalized, and blank input is ignored.
                                String cityText = WeatherUtils.capitalizeWords(city.getText().toString().trim());
                                if (!"".equals(cityText)) {
                                    // The name is stored before the fetch, so it is part of the
                                    // stored list on the next refresh even if the fetch fails.
                                    WeatherUtils.addStoredCity(getApplicationContext(), cityText);
                                    // Cleared because the same dialog instance, with its text
                                    // field, is shown again next time.
                                    city.setText("");
                                    fetchCityData(cityText);
                                }

                                dialog.cancel();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                ).setView(dialogView);

        return builder.create();

    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_ADD_CITY:
                return createAddCityDialog();
        }
        return null;
    }


    @SuppressLint("NewApi")
    private void fetchCityData(String cityName) {
        // The task runs on a background thread with the city name as its argument, using the same
        // executor choice as refreshMap.
        if (cityName != null) {
            AddCityTask cityTask = new AddCityTask(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                cityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityName);
            else cityTask.execute(cityName);

        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }


    public void showMeteos(CityWeather... meteos) {
        // An empty call passes nothing to the view.
        if (meteos.length > 0) mapWorldView.addMeteos(meteos);
    }

    /**
     * A load that failed leaves the data outdated, so the next refresh loads again.
     */
    public void resetLastUpdate() {
        lastUpdate = null;
    }

    public void handleError(Exception e) {
        // The exception is not inspected; every failure shows the same short toast.
        Toast.makeText(getApplicationContext(), getString(R.string.meteo_na), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens MainActivity with the tapped city as the "meteo" extra; null is ignored.
     */
    public void showMeteo(CityWeather meteo) {

        if(meteo!=null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("meteo", meteo);
            startActivity(intent);
        }
    }
}
