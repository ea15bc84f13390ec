/*
 * Shows three choices that open a hot or cold world map, or a dialog of per-city average
 * temperatures. When a full-screen ad is ready, it is shown first and the choice runs only after
 * the ad closes. onCreate requests a banner and an interstitial ad, wires the three layouts to one
 * click listener and fills averageTemps from a string-array resource. The average dialog is built
 * once by onCreateDialog and reset by onPrepareDialog each time it is shown. The filter's text
 * watcher and the item click listener share filteredCities, whose order must match the list rows
 * so that a tapped position maps back to its city.
 */
package braberex.liveweatherwidget.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import braberex.liveweatherwidget.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.WeatherUtils;

/**
 * Displays the different activities available:
 * world hot map, world cold map and average temperature by city.
 */
public class HistoryActivity extends AppCompatActivity {

    /**
     * onCreateDialog builds a dialog only for this id and returns null for any other.
     */
    private static final int HISTORY_DIALOG = 343434;

    private View hotLayout;
    private View coldLayout;
    private View averageLayout;

    // Map containing all available cities
    private LinkedHashMap<String, String> averageTemps = new LinkedHashMap<>();

    AdView adView;
    /**
     * Reassigned by loadInterstitial in onCreate and after each ad closes, so click handlers read
     * the most recently requested instance.
     */
    InterstitialAd interstitial;


    private View.OnClickListener clickListener = new View.OnClickListener() {

        /**
         * Depending on the user's choice, the right activity is loaded.
         * @param view The clicked layout.
         */
        @Override
        public void onClick(final View view) {

            // When an ad is ready, navigation waits until the user closes it; otherwise the else
            // branch runs the same choice at once.
            if (interstitial.isLoaded()) {
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // A new ad is requested before navigating, so the next click can show one.
                        loadInterstitial();
                        // view is final, so the listener can still read the clicked layout's id
                        // after the ad closes.
                        if (view.getId() == R.id.averageLayout) {
                            showDialog(HISTORY_DIALOG);
                        } else {
                            Intent i = new Intent(getApplicationContext(), MapHistoryActivity.class);
                            // R.id.hotLayout == true otherwise false.
                            i.putExtra("MAP_HISTORY_TYPE", view.getId() == R.id.hotLayout);
                            startActivity(i);
                        }
                    }
                });
                interstitial.show();
            }
            else {
                if (view.getId() == R.id.averageLayout) {
                    showDialog(HISTORY_DIALOG);
                } else {
                    Intent i = new Intent(getApplicationContext(), MapHistoryActivity.class);
                    // R.id.hotLayout == true otherwise false.
                    i.putExtra("MAP_HISTORY_TYPE", view.getId() == R.id.hotLayout);
                    startActivity(i);
                }
            }
        }
    };

    private ListView cityListView;
    private EditText cityFilterInput;

    /**
     * Creates the dialog showing the average temperatures.
     * @return The created dialog.
     */
    private Dialog createHistoryDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // The content view must be set before the findViewById calls below, since both views live
        // in dialog_history.
        dialog.setContentView(R.layout.dialog_history);

        cityListView = (ListView) dialog.findViewById(R.id.list);
        cityListView.setOnItemClickListener(itemClickListener);

        cityFilterInput = (EditText) dialog.findViewById(R.id.city_to_display);
        // Disables suggestions and uses the filter text variation.
        cityFilterInput.setInputType(cityFilterInput.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
        // Each edit filters the list again through textWatcher.
        cityFilterInput.addTextChangedListener(textWatcher);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = (int) WeatherUtils.dpToPx(getApplicationContext(), 300.0F);

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Runs on every showDialog call, after onCreateDialog has built the dialog once, so the
        // list and filter views are already assigned here.
        super.onPrepareDialog(id, dialog, args);
        // With no cities loaded, the dialog keeps whatever list it already had.
        if (!averageTemps.isEmpty()) {
            filteredCities = averageTemps.keySet().toArray(new String[averageTemps.size()]);
            cityListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filteredCities));
            // Clearing the filter leaves the full list shown; if the watcher fires, it rebuilds
            // the same full list.
            cityFilterInput.setText("");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case HISTORY_DIALOG:
                dialog = createHistoryDialog();
                break;
            default:
                dialog = null;
        }

        return dialog;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String city;
            String rawData;

            // filteredCities is null until the dialog is prepared or filtered, and the bound check
            // rejects a position beyond its length; either case does nothing.
            if (filteredCities != null && position < filteredCities.length) {
                city = filteredCities[position];
                // The city comes from averageTemps' keys, so this finds the raw text stored by
                // loadAverageTemps.
                rawData = averageTemps.get(city);
                Intent i = new Intent(getApplicationContext(), AverageTempsActivity.class);
                i.putExtra("#city#", city);
                i.putExtra("RawData", rawData);

                startActivity(i);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // cityListView is null until the dialog is first created, so edits before then are
            // ignored.
            if (cityListView != null) {
                String filter = editable.toString();

                // Filtering restarts from every city each time, not from the previous result, so
                // deleting characters widens the list again.
                filteredCities = averageTemps.keySet().toArray(new String[averageTemps.size()]);

                if (filter.length() > 0) {
                    List<String> cities = new ArrayList<>();

                    for (String c : filteredCities) {
                        // Case-insensitive prefix match: the filter "pa" keeps "Paris" but not
                        // "Japan".
                        if (c.toLowerCase().startsWith(filter.toLowerCase())) {
                            cities.add(c);
                        }
                    }

                    filteredCities = cities.toArray(new String[cities.size()]);
                }

                // A new adapter over the new array keeps rows in the same order as filteredCities,
                // which the item click listener relies on.
                cityListView.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, filteredCities));
            }
        }
    };

    /**
     * The cities currently listed in the dialog, in row order.
     */
    private String[] filteredCities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);


        adView = (AdView)this.findViewById(R.id.adView);

        // Offline, the banner is hidden instead of requested; the interstitial is requested either
        // way.
        if(isOnline()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }else{
            adView.setVisibility(View.GONE);
        }
        loadInterstitial();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setupViews must run after setContentView, since it looks up the layouts in
        // activity_history.
        setupViews();
    }

    /**
     * Builds a new InterstitialAd instead of reloading the old one; isLoaded stays false until
     * this request completes.
     */
    private void loadInterstitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        // The banner is paused before super here and destroyed before super in onDestroy, while
        // onResume resumes it after super.
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * An active network that is connected or connecting gives true; with no active network,
     * netInfo is null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adView!=null){
            adView.resume();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.history_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the different item selection from the Action Bar.
     * @param item Menu item selected.
     * @return True if the selection was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up navigation appropriately using NavUtils.
                Intent parentIntent = new Intent(this, MainActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, parentIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.from(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntent(parentIntent)
                            // Navigate up to the closest parent
                            .startActivities();
                    finish();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, parentIntent);
                }
                return true;
            case R.id.world:
                // Uses the same ad gating as the layout clicks: the category screen opens after
                // the ad closes, or at once when none is loaded.
                if (interstitial.isLoaded()) {
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            startActivity(new Intent(HistoryActivity.this, CategoryActivity.class));
                        }
                    });
                    interstitial.show();
                }else{
                    startActivity(new Intent(this, CategoryActivity.class));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Initializes the buttons to display the hot, cold and average temperature activity.
     */
    private void setupViews() {
        // All three layouts share one listener, which tells them apart by view id.
        hotLayout = findViewById(R.id.hotLayout);
        coldLayout = findViewById(R.id.coldLayout);
        averageLayout = findViewById(R.id.averageLayout);

        hotLayout.setOnClickListener(clickListener);
        coldLayout.setOnClickListener(clickListener);
        averageLayout.setOnClickListener(clickListener);

        // averageTemps is filled here, before any dialog can show it.
        loadAverageTemps();
    }

    /**
     * Loads the average temperature history stored in the resources strings.
     */
    private void loadAverageTemps() {
        int sepIndex;

        for(String data:getResources().getStringArray(R.array.averageTemps)){
            // Each entry is split at its first ';', so "A;x;y" gives key "A" and value "x;y"; an
            // entry without ';' makes indexOf return -1 and substring throw.
            sepIndex = data.indexOf(';');
            // A repeated key overwrites the earlier value but keeps its first position in the
            // LinkedHashMap order.
            averageTemps.put(data.substring(0, sepIndex), data.substring(sepIndex + 1));
        }
    }
}
