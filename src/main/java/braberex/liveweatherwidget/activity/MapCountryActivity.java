/*
 * Shows weather for a fixed list of a country's cities on a map. The map drawable, city
 * string-array and title come from intent extras on first resume, and from saved instance state
 * after recreation. MapCountryView receives this activity in onCreate, and showMeteo and
 * getProgressBar are public entry points for it. The refresh menu item may first show an
 * interstitial ad and defer the map refresh until the ad is closed. The city dialog is built once
 * by onCreateDialog and refilled on every show by onPrepareDialog from the args bundle, falling
 * back to the first forecast item when current data is incomplete.
 */
package braberex.liveweatherwidget.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.widget.MapCountryView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.List;

import unnamed.CityWeather;
import unnamed.ContentItem;
import unnamed.ContentSource;
import unnamed.IconMapper;
import unnamed.WeatherUtils;

public class MapCountryActivity extends AppCompatActivity {


    /**
     * Id for the managed dialog API (showDialog, onCreateDialog, onPrepareDialog); it only has to
     * differ from any other dialog id this activity uses.
     */
    private static final int DIALOG_METEO = 818818;
    private MapCountryView mapCountryView;
    private ProgressBar progressBar;
    /**
     * City most recently passed to showMeteo; the details button reads it, and it is saved and
     * restored across recreation.
     */
    private CityWeather meteo;
    /**
     * These three ints use -1 to mean "not yet read from the intent"; refreshCountry treats all
     * three at -1 plus cities == null as the first run.
     */
    private int arrayCountryId = -1;
    private int countryDrawable = -1;
    private int nameCountry = -1;
    private String[] cities;
    /**
     * Replaced by a fresh instance after each ad is closed, so a later refresh can show another
     * ad.
     */
    InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_country);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViews();
        loadInterstitialAd();
        // Gives the view a reference back to this activity.
        mapCountryView.setMapCountryActivity(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // onRestoreInstanceState runs before onResume, so after recreation the fields are already
        // set and refreshCountry skips the intent and the animated reload.
        refreshCountry();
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

    private void refreshCountry() {
        // Any visibility other than GONE, including INVISIBLE, makes this return early, so neither
        // setup nor refresh runs while the bar is showing.
        if (progressBar.getVisibility() != View.GONE) {
            return;
        }
        boolean animate = false;
        // True only on the first run. With no extras, the defaults give the France drawable, the
        // france city array and the France title.
        if (countryDrawable == -1 && arrayCountryId == -1 && nameCountry == -1 && cities == null) {
            Intent intent = getIntent();
            countryDrawable = intent.getIntExtra("countryDrawable", R.drawable.map_france);
            arrayCountryId = intent.getIntExtra("arrayCountry", R.array.france);
            nameCountry = intent.getIntExtra("nameCountry", R.string.map_france);
            // The city names come from whichever array resource id the intent supplied, or the
            // default france array.
            cities = getResources().getStringArray(arrayCountryId);
            animate = true;
        }
        // setTitle(int) treats nameCountry as a string resource id.
        setTitle(nameCountry);
        mapCountryView.setCountryDrawable(countryDrawable);
        mapCountryView.setCities(cities);
        // Only the first run reloads data. Later resumes just hand the same drawable and cities to
        // the view again.
        if (animate) mapCountryView.refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_country_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.refreshMapCountry:
                // Check if ad was loaded.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // A new ad starts loading before the refresh, so the next tap on
                            // refresh may find one ready.
                            loadInterstitialAd();
                            mapCountryView.refreshData();
                        }
                    });
                    interstitialAd.show(); // This will show the interstitial.

                } else {
                    mapCountryView.refreshData();
                }
                return true;
            case android.R.id.home:
                // Up always leads to CategoryActivity. When this activity runs in another app's
                // task, a new task with that parent is built and this activity finishes.
                Intent upIntent = new Intent(this, CategoryActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.from(this)
                            // Add the parent activity to the back stack
                            .addNextIntent(upIntent)
                                    // Navigate up to the closest parent
                            .startActivities();
                    finish();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }


    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_METEO:
                return createMeteoDialog();
        }
        // Ids other than DIALOG_METEO get no dialog.
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        // The city comes from the args bundle passed to showDialog, not from the meteo field.
        CityWeather meteo = (CityWeather) args.getSerializable("meteo");

        switch (id) {
            case DIALOG_METEO:
                // Without a source nothing is updated, so a reused dialog keeps whatever it showed
                // last time.
                if (meteo != null && meteo.getSource() != null) {
                    ContentSource source = meteo.getSource();
                    Context context = getApplicationContext();
                    HashMap<String, String> colors = WeatherUtils.loadColorSettings(context);
                    int textColor = Color.parseColor(colors.get("textColor"));
                    int secondTextColor = Color.parseColor(colors.get("secondTextColor"));

                    TextView day = (TextView) dialog.findViewById(R.id.day);
                    day.setText(source.getDayName());
                    day.setTextColor(textColor);

                    // decodeResource returns null when the resource cannot be decoded, which sends
                    // the icon to the fallback below.
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), IconMapper.getIconResource(source.getIconCode()));
                    String deg = source.getTemperature(context);
                    String cond = source.getCondition();

                    // Fall back to the first forecast item when the current data is incomplete
                    if (bmp == null || deg == null || deg.length() < 2 || cond == null || "".equals(cond)) {
                        // Each missing piece is replaced on its own from the first forecast item.
                        // For example, with a good icon and condition but a temperature of "7",
                        // which is shorter than two characters, only the temperature is taken from
                        // the forecast.
                        List<ContentItem> meteos = meteo.getItems();
                        if (meteos != null && meteos.size() > 0) {
                            ContentItem data = meteos.get(0);
                            // The fallback icon comes from the bitmap cache by the item's icon
                            // name, not from app resources.
                            if (bmp == null) bmp = WeatherUtils.loadCachedBitmap(getApplicationContext(), data.getIcon());
                            if (deg == null || deg.length() < 2)
                                deg = data.getTemperature(context);
                            if (cond == null || "".equals(cond)) cond = data.getCondition();
                        }
                    }

                    ImageView img = (ImageView) dialog.findViewById(R.id.img);
                    img.setImageBitmap(bmp);

                    TextView temp = (TextView) dialog.findViewById(R.id.temp);
                    temp.setText(deg);
                    temp.setTextColor(textColor);

                    TextView condition = (TextView) dialog.findViewById(R.id.condition);
                    // A trailing space is appended to the condition text.
                    condition.setText(cond + " ");
                    condition.setTextColor(secondTextColor);

                    TextView city = (TextView) dialog.findViewById(R.id.city);
                    city.setText(meteo.getName());
                    city.setTextColor(textColor);

                    Button button = (Button) dialog.findViewById(R.id.showDetails);
                    // The listener uses the meteo field that showMeteo set, not the bundle copy
                    // read above.
                    button.setOnClickListener(showDetailsListener);
                }
                break;
        }
    }

    /**
     * Opens MainActivity with the current city as the "meteo" extra; it does nothing while no city
     * has been shown.
     */
    private View.OnClickListener showDetailsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (meteo != null) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("meteo", meteo);
                startActivity(intent);
            }
        }
    };


    /**
     * Called once per id by the managed dialog mechanism and reused afterwards. It has no title,
     * closes on an outside touch and sets a 300 dp width converted to pixels.
     */
    private Dialog createMeteoDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.city_meteo);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) WeatherUtils.dpToPx(getApplicationContext(), 300);
        return dialog;
    }

    private void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mapCountryView = (MapCountryView) findViewById(R.id.mapCountry);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Keeps the city for the details button and puts it in the args so onPrepareDialog can fill
     * the dialog.
     */
    public void showMeteo(CityWeather meteo) {
        this.meteo = meteo;
        Bundle args = new Bundle();
        args.putSerializable("meteo", meteo);
        showDialog(DIALOG_METEO, args);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the keys written in onSaveInstanceState, which makes the first-run test in
        // refreshCountry false after recreation.
        meteo = (CityWeather) savedInstanceState.getSerializable("meteo");
        countryDrawable = savedInstanceState.getInt("countryDrawable");
        arrayCountryId = savedInstanceState.getInt("arrayCountry");
        nameCountry = savedInstanceState.getInt("nameCountry");
        cities = savedInstanceState.getStringArray("cities");


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // "arrayCountry" is the same key as the intent extra; the restore side reads it with this
        // name.
        outState.putInt("countryDrawable", countryDrawable);
        outState.putInt("arrayCountry", arrayCountryId);
        outState.putInt("nameCountry", nameCountry);
        outState.putStringArray("cities", cities);
        outState.putSerializable("meteo", meteo);
        super.onSaveInstanceState(outState);
    }


}
