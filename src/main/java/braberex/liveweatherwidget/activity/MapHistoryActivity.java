/*
 * Shows a map of record hottest or coldest places, chosen by the boolean extra MAP_HISTORY_TYPE,
 * which defaults to hottest. On every resume it rebuilds the list from a string-array resource and
 * hands it to MapHistoryView, which receives this activity in onCreate. showMeteo opens a managed
 * dialog, and onPrepareDialog fills it from the args bundle with the date, temperature, details
 * and place name. Up navigation returns to HistoryActivity.
 */
package braberex.liveweatherwidget.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.widget.MapHistoryView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.City;
import unnamed.HistoryMeteo;
import unnamed.WeatherUtils;

public class MapHistoryActivity extends AppCompatActivity {

    /**
     * Id for the managed dialog API; it is separate from the ids used by the other map activities.
     */
    private static final int DIALOG_METEO = 252525;
    private MapHistoryView mapHistoryView;
    /**
     * The same list instance is cleared and refilled on each load, so the view always gets this
     * object.
     */
    private ArrayList<HistoryMeteo> meteos = new ArrayList<HistoryMeteo>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViews();
        mapHistoryView.setMapHistoryActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Missing extra means true, so the hottest list is shown by default.
        boolean hottest = getIntent().getBooleanExtra("MAP_HISTORY_TYPE", true);
        loadMeteos(hottest);
        updateMapView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {


        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, HistoryActivity.class);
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


    // Each entry is "name;latitude;longitude;...;...;..."
    private void loadMeteos(boolean hottest) {
        String[] cities = getResources().getStringArray(hottest ? R.array.hottest : R.array.coldest);

        // Clearing first stops repeated resumes from piling up duplicate entries.
        meteos.clear();
        for (String element : cities) {
            String[] fields = element.split(";");
            // fields[0] is used both as the history name and as the City name, and fields[1] and
            // fields[2] are parsed as latitude and longitude. An entry with fewer than six fields
            // throws ArrayIndexOutOfBoundsException, and a non-numeric coordinate throws
            // NumberFormatException.
            meteos.add(new HistoryMeteo(fields[0], new City(fields[0], Double.valueOf(fields[1]), Double.valueOf(fields[2])), fields[3], fields[4], fields[5]));
        }
    }


    private void findViews() {
        mapHistoryView = (MapHistoryView) findViewById(R.id.mapHistory);
    }


    private void updateMapView() {

        // An empty list leaves the view with whatever it already had.
        if (meteos != null && !meteos.isEmpty()) {
            mapHistoryView.setMeteos(meteos);
        }

    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_METEO:
                return createMeteoDialog();
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        HistoryMeteo meteo = (HistoryMeteo) args.getSerializable("meteo");
        switch (id) {
            case DIALOG_METEO:
                if (meteo != null) {
                    Context context = getApplicationContext();
                    HashMap<String, String> colors = WeatherUtils.loadColorSettings(context);
                    int textColor = Color.parseColor(colors.get("textColor"));
                    int secondTextColor = Color.parseColor(colors.get("secondTextColor"));

                    TextView day = (TextView) dialog.findViewById(R.id.day);
                    // The record date is formatted with fullDateFormat and then capitalized word
                    // by word.
                    day.setText(WeatherUtils.capitalizeWords(WeatherUtils.fullDateFormat.format(meteo.getDate())));
                    day.setTextColor(textColor);

                    // A degree sign is appended to the raw temperature before it is formatted for
                    // display.
                    String deg = WeatherUtils.formatTemperature(context, meteo.getTemperature() + "°", true);

                    TextView temp = (TextView) dialog.findViewById(R.id.temp);
                    temp.setText(deg);
                    temp.setTextColor(textColor);

                    TextView details = (TextView) dialog.findViewById(R.id.details);
                    details.setText(meteo.getDetails() + " ");
                    details.setTextColor(secondTextColor);

                    TextView city = (TextView) dialog.findViewById(R.id.city);
                    city.setText(meteo.getName());
                    city.setTextColor(textColor);
                }
                break;
        }
    }


    private Dialog createMeteoDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.city_history);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is 320 dp wide, converted to pixels, and uses the city_history layout.
        params.width = (int) WeatherUtils.dpToPx(getApplicationContext(), 320);

        return dialog;
    }

    /**
     * Unlike the country map, no field is kept, because this dialog has no details button that
     * needs the city later.
     */
    public void showMeteo(HistoryMeteo meteo) {
        Bundle args = new Bundle();
        args.putSerializable("meteo", meteo);
        showDialog(DIALOG_METEO, args);
    }
}
