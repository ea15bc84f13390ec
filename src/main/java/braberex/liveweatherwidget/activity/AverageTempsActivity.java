/*
 * Shows a city's name and a set of twelve temperature pairs drawn by an AverageTempsView. Each
 * time the screen resumes, it reapplies the saved text colours and then reads the city name and a
 * semicolon-separated string from the launching intent. It pairs the string's first twelve fields
 * with the next twelve and hands the pairs to the view. Up navigation returns to HistoryActivity.
 */
package braberex.liveweatherwidget.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import braberex.liveweatherwidget.R;
import braberex.liveweatherwidget.widget.AverageTempsView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.WeatherUtils;

public class AverageTempsActivity extends AppCompatActivity {

    private AverageTempsView averageTempsView;
    private TextView cityView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avg_temp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();
    }

    @Override
    protected void onResume() {
        // Colours are reapplied and the extras re-read on every resume, so colour settings saved
        // while this screen was hidden take effect on return.
        super.onResume();
        applyTextColors();
        showCityConditions(getIntent().getStringExtra("#city#"), getIntent().getStringExtra("RawData"));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, HistoryActivity.class);
                // shouldUpRecreateTask is true when this screen is running outside the app's own
                // task. In that case a new task starting at HistoryActivity is built and this
                // screen finishes; otherwise navigateUpTo returns to HistoryActivity in the
                // existing stack.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
                    finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void bindViews() {
        averageTempsView = (AverageTempsView) findViewById(R.id.averageTemps);
        cityView = (TextView) findViewById(R.id.city);
    }

    private void showCityConditions(String city, String rawData) {
        // Both extras must be present; if either is missing, the views keep whatever they showed
        // before.
        if (city != null && rawData != null) {
            ArrayList<String[]> data = new ArrayList<>();
            String[] monthsData = rawData.split(";");
            // rawData needs at least 24 fields, and pair i takes field i and field i+12. For
            // example, pair 0 is fields 0 and 12, and pair 11 is fields 11 and 23. Fewer fields
            // throw ArrayIndexOutOfBoundsException, and fields past 23 are ignored.
            for (int i = 0; i < 12; i++) {
                String[] tmp = new String[2];
                tmp[0] = monthsData[i];
                tmp[1] = monthsData[i + 12];
                data.add(tmp);
            }
            cityView.setText(city);
            averageTempsView.setAnnualConditions(data);
        }
    }

    private void applyTextColors() {
        HashMap<String, String> colorSettings = WeatherUtils.loadColorSettings(getApplicationContext());
        // Color.parseColor throws IllegalArgumentException when a stored setting is not a
        // recognised colour string such as #RRGGBB.
        int textColor = Color.parseColor(colorSettings.get("textColor"));
        int secondTextColor = Color.parseColor(colorSettings.get("secondTextColor"));
        cityView.setTextColor(textColor);
        if (averageTempsView != null) {
            averageTempsView.setColors(textColor, secondTextColor);
        }
    }

}
