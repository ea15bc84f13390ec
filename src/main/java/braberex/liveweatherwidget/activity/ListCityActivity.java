package braberex.liveweatherwidget.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import braberex.liveweatherwidget.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.BaseActivity;
import unnamed.CityAutoCompleteAdapter;
import unnamed.CityLocation;
import unnamed.CityWeather;
import unnamed.ContentSource;
import unnamed.FetchWeatherTask;
import unnamed.ProgressDelayTask;
import unnamed.WeatherUtils;

/**
 * Shows the stored cities with their weather. Cities are added from the auto-complete input or the
 * add button, removed by long click, and opened in MainActivity by a normal click.
 */
public class ListCityActivity extends BaseActivity {

    private static final int REMOVE_CITY_DIALOG = 313131;
    /**
     * Bundle key carrying the city name from the long click to onPrepareDialog.
     */
    private static String cityToDeleteKey = "cityToDelete";
    public static Integer requestMode = 2;

    private AutoCompleteTextView cityInput;
    private Button addCityButton;
    private TextView removeMessage;

    private DialogClickHandler dialogClickHandler = new DialogClickHandler();

    private HashMap<String, String> settings;

    /**
     * Set when a full fetch starts, not when it finishes.
     */
    private Date lastUpdate;

    private ProgressBar progressBar;

    /**
     * Listener to handle the city selection from auto-complete input.
     */
    private AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // addLocation ignores a null location.
            addLocation(((CityAutoCompleteAdapter) adapterView.getAdapter()).getCityLocation(position));
        }
    };

    /**
     * Set by a long click and read by the remove button; -1 means no row is selected. Neither is
     * reset after a removal.
     */
    private String pendingCity = null;
    private ArrayList<CityWeather> cityList = new ArrayList<>();
    /**
     * Copy of cityList shown by the adapter. Both lists must keep the same order, because removal
     * deletes the same index from each.
     */
    private ArrayList<CityWeather> displayedCities = new ArrayList<>();
    private CityListAdapter cityAdapter;
    private int selectedPosition = -1;
    AdView adView;
     InterstitialAd interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list_city);

        adView = (AdView)this.findViewById(R.id.adView);

        if(isOnline()) {
             AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

        }else{
            adView.setVisibility(View.GONE);
        }
        loadInterstitial();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViews();
    }

    private void loadInterstitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    @Override
    public void onPause() {
        if(adView!=null){
            adView.pause();

        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        if(adView!=null) {
            adView.destroy();
        }
        super.onDestroy();

    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public void onError(Exception e) {
        Toast.makeText(getApplicationContext(), getString(R.string.meteo_na), Toast.LENGTH_SHORT).show();
    }
    /**
     * Initialize the display elements.
     */
    private void setupViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cityInput = (AutoCompleteTextView) findViewById(R.id.city_to_add);
        addCityButton = (Button) findViewById(R.id.add_city_btn);

        cityInput.setAdapter(new CityAutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line));
        cityInput.setOnItemClickListener(cityClickListener);

        addCityButton.setOnClickListener(dialogClickHandler);

        getListView().setOnItemLongClickListener(new CityLongClickListener());
        getListView().setOnItemClickListener(new CityItemClickListener());

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adView!=null){
            adView.resume();
        }

        // Reloaded on every resume so changed colours apply; getView needs these values before any
        // row is drawn.
        settings = WeatherUtils.loadColorSettings(getApplicationContext());

        refreshCityList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.list_cities_menu, menu);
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
            case R.id.listCities:
                refreshCityList();
                return true;
            case R.id.world:
                startActivity(new Intent(this, CategoryActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds the location matching the text currently entered in the input field.
     */
    private void addCityFromInput() {
            addCityByName(WeatherUtils.capitalizeWords(cityInput.getText().toString().trim()));
    }

    private void addLocation(CityLocation location) {
        if(location!=null){
            // Stored and fetched as "city,country", for example "Paris,FR".
            addCityByName(location.city + "," + location.country);
        }
    }

    /**
     * Stores the cityName input and fetches the weather conditions
     * of the city.
     * @param cityName Name of the city to add.
     */
    private void addCityByName(String cityName){
        // An empty name is ignored. The input is cleared only after the city is stored.
        if(!"".equals(cityName)){
            WeatherUtils.addStoredCity(getApplicationContext(), cityName);

            cityInput.setText("");

            // Fetches only the new city instead of refreshing the whole list.
            fetchWeather(cityName);
        }
    }

    /**
     * Refreshes the list of stored cities.
     */
    @SuppressLint("NewApi")
    private void refreshCityList() {
        ArrayList<String> cities = WeatherUtils.loadStoredCities(getApplicationContext());

        // No stored cities: the progress bar is hidden, a toast is shown and cityList is left
        // untouched.
        if (cities.size() <= 0) {
            hideProgress();
            Toast.makeText(getApplicationContext(), getString(R.string.empty_list_city), Toast.LENGTH_LONG).show();
        }else if(WeatherUtils.isOutdated(lastUpdate)){
            // A full refresh starts from an empty list so the fetched results replace the old
            // ones.
            cityList.clear();
            FetchWeatherTask task = new FetchWeatherTask(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Uses the thread pool so this fetch does not queue behind other AsyncTasks.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cities.toArray(new String[0]));
            } else {
                task.execute(cities.toArray(new String[0]));
            }
            // Stamped at start, so a refresh while this fetch is still running takes the delay
            // branch below.
            lastUpdate = new Date();
        }else{
            // Data still current: only the progress bar runs, with 1500 as its delay, and no fetch
            // is made.
            ProgressDelayTask task = new ProgressDelayTask(progressBar, 1500);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    /**
     * Fetches the weather conditions of the cityName parameter.
     * @param city City to fetch the weather conditions for.
     */
    @SuppressLint("NewApi")
    private void fetchWeather(String city) {
        if(city != null) {
            FetchWeatherTask task = new FetchWeatherTask(this);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{city});
            } else {
                task.execute(new String[]{city});
            }
        }
    }

    /**
     * Shows the progress bar while fetching the conditions for new cities.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress bar.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Adds the city list of weather conditions as treated by the asynch task.
     * @param cities Weather information as a vararg.
     */
    public void addCities(CityWeather... cities){
        for(CityWeather city: cities) {
            // Cities already in the list are skipped.
            if(!cityList.contains(city)) {
                //If the location name entered was too generic, asks for a more precise name.
                if (city.isSent()) {
                    // The city is neither saved nor listed; "#city#" in the message becomes its
                    // name.
                    Toast.makeText(this, getResources().getText(R.string.precise_name_city).
                            toString().replace("#city#", city.getName()), Toast.LENGTH_SHORT).show();
                } else {
                    WeatherUtils.saveCity(getApplicationContext(), city.getName());
                    cityList.add(city);
                }
            }
        }

        // Rebuilt as a full copy after every batch so its indices match cityList.
        displayedCities = new ArrayList<>(cityList);
        getCityAdapter().notifyDataSetChanged();
    }

    /**
     * Gets the city adapter initialized.
     * @return Initialized city adapter.
     */
    public CityListAdapter getCityAdapter() {
        // Created lazily and attached to the list on first use.
        if (cityAdapter == null) {
            cityAdapter = new CityListAdapter();
            setListAdapter(cityAdapter);
        }
        return cityAdapter;
    }

    private Dialog createRemoveDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remove_city_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;

        removeMessage = (TextView) dialog.findViewById(R.id.remove_msg);

        Button removeCity = (Button) dialog.findViewById(R.id.removeCity);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        // The same handler also serves the add button; cancel and remove do nothing until a dialog
        // is set here.
        dialogClickHandler.setDialog(dialog);
        removeCity.setOnClickListener(dialogClickHandler);
        cancel.setOnClickListener(dialogClickHandler);

        return dialog;
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;

        switch (id) {
            case REMOVE_CITY_DIALOG:
                dialog = createRemoveDialog();
                break;
            default:
                dialog = null;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
            case REMOVE_CITY_DIALOG:
                // args comes from showDialog(REMOVE_CITY_DIALOG, extras) in the long-click
                // listener; the city name replaces "#city#".
                String city = args.getString(cityToDeleteKey);

                removeMessage.setText(getString(R.string.remove_city).replace("#city#", city));
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);

        // Only cityList is restored; displayedCities stays empty until the next addCities call.
        cityList = (ArrayList<CityWeather>)savedInstanceState.getSerializable("listCitiesParam");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        // Every CityWeather in the list must be serializable for the state to be saved.
        outState.putSerializable("listCitiesParam", cityList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Inner-class to handle the add, remove and cancel button clicks.
     */
    public class DialogClickHandler implements View.OnClickListener {
        private Dialog dialog;

        /**
         * Un-available constructor.
         */
        protected DialogClickHandler(){}


        /**
         * Sets the reference to the dialog that needs to be managed.
         * @param dialog The dialog that should be handled.
         */
        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    break;
                case R.id.add_city_btn:
                    if (interstitial.isLoaded()) {
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitial();
                                addCityFromInput();
                            }
                        });
                        interstitial.show();
                    }else{
                        addCityFromInput();
                    }
                    break;
                case R.id.removeCity:
                    if (dialog != null) {
                        // Without a pending long-click selection the dialog just closes.
                        if (pendingCity != null && selectedPosition != -1) {
                            WeatherUtils.removeStoredCity(getApplicationContext(), pendingCity);

                            // The row's own city is removed from both lists, even when a refresh
                            // emptied cityList.
                            cityList.remove(displayedCities.remove(selectedPosition));
                            getCityAdapter().notifyDataSetChanged();
                        }
                        dialog.cancel();
                    }
                    break;
            }
        }
    }

    /**
     * Handles the long click on a city item from the list to delete it from the list of displayed
     * and stored cities.
     */
    class CityLongClickListener implements AdapterView.OnItemLongClickListener{

        private CityLongClickListener() {}

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            CityWeather city = displayedCities.get(position);

            selectedPosition = position;
            pendingCity = city.getName();

            Bundle extras = new Bundle();
            extras.putString(cityToDeleteKey, pendingCity);
            // Passing the bundle makes onPrepareDialog refresh the message on every long click,
            // even though the dialog is built only once.
            showDialog(REMOVE_CITY_DIALOG, extras);

            // Returning true consumes the long click, so the item click listener does not also
            // fire.
            return true;
        }
    }

    /**
     * Handles the click on a city item in the displayed list.
     */
    class CityItemClickListener implements AdapterView.OnItemClickListener{

        private CityItemClickListener() {}

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            if (interstitial.isLoaded()) {
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitial();
                            // Set before MainActivity starts, even when the city has no source and
                            // nothing opens.
                            WeatherUtils.emptyValue = "1";
                            CityWeather city = displayedCities.get(position);
                            ContentSource source = city.getSource();

                            //When a city is selected from the list, starts
                            //MainActivity to display its weather.
                            if (source != null) {
                                Intent i = new Intent(getApplicationContext(), MainActivity.class);

                                i.putExtra("meteo", city);
                                // Prevents the same activity to be created on top of current stack.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                MainActivity.refreshMode = 150;
                                startActivity(i);

                                //Kill current activity.
                                finish();
                            }
                        }
                    });
                    interstitial.show();
            }else {
                WeatherUtils.emptyValue = "1";
                CityWeather city = displayedCities.get(position);
                ContentSource source = city.getSource();

                //When a city is selected from the list, starts
                //MainActivity to display its weather.
                if (source != null) {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);

                    i.putExtra("meteo", city);
                    // Prevents the same activity to be created on top of current stack.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.refreshMode = 150;
                    startActivity(i);

                    //Kill current activity.
                    finish();
                }
            }
        }
    }

    /**
     * Inner-class to display each stored city's weather in the list.
     */
    class CityListAdapter extends BaseAdapter{
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public Object getItem(int i) {
            return getCityAt(i);
        }

        public CityListAdapter(){
        }

        @Override
        public int getCount() {
            return displayedCities.size();
        }

        /**
         * Gets the CityWeather at the position i.
         * @param i Index of the CityWeather.
         * @return Null if the index is out of range or the CityWeather at the right position.
         */
        public CityWeather getCityAt(int i) {
            // Positions past the end give null; a negative index still throws.
            return i<displayedCities.size()?displayedCities.get(i):null;
        }

        @Override
        public long getItemId(int i) {
            // -1 marks a position past the end of the list.
            return i<displayedCities.size()?displayedCities.get(i).getId():-1;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused; every field below is set again so no value from its
            // previous city remains.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_list_city, viewGroup, false);
            }

            CityWeather city = getCityAt(i);

            if(city != null){
                ContentSource source = city.getSource();

                TextView cityTxt = (TextView) view.findViewById(R.id.city);
                TextView tempTxt = (TextView) view.findViewById(R.id.temp);
                TextView conditionTxt = (TextView) view.findViewById(R.id.condition);
                ImageView img = (ImageView) view.findViewById(R.id.img);

                // settings must hold parseable "textColor" and "secondTextColor" values, or
                // parseColor throws while drawing.
                String textColor = settings.get("textColor");

                cityTxt.setTextColor(Color.parseColor(textColor));
                cityTxt.setText(city.getName());

                if(source != null) {
                    tempTxt.setText(source.getTemperature(getApplicationContext()));
                    img.setImageBitmap(WeatherUtils.loadCachedBitmap(getApplicationContext(), source.getIcon()));
                    // A trailing space follows the condition text.
                    conditionTxt.setText(source.getCondition() + " ");
                    tempTxt.setTextColor(Color.parseColor(textColor));
                    conditionTxt.setTextColor(Color.parseColor(settings.get("secondTextColor")));
                }else{
                    tempTxt.setText(getString(R.string.not_available));
                    tempTxt.setTextColor(Color.parseColor(textColor));
                    conditionTxt.setText("");

                    // Cleared so a recycled row does not keep another city's icon.
                    img.setImageBitmap(null);
                }
            }

            return view;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Tells the ListView that rows may differ in enabled state; isEnabled is not
            // overridden here.
            return false;
        }
    }
}
