/*
 * Settings screen that shows and edits the values stored in the "mypref" preferences: the
 * temperature unit, the favourite city and two widget text colors, each shown in a label or a
 * colored swatch. onCreate reads the stored values into the views, loads a banner ad only when a
 * network is up, and requests one interstitial ad. Every setting row runs its action at once, or,
 * when an interstitial is loaded, only after that ad closes, at which point a fresh interstitial
 * is requested. Writes go through synchronous commit calls, and the options menu offers a color
 * reset and the up arrow that closes the screen.
 */
package braberex.liveweatherwidget.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import braberex.liveweatherwidget.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.AmbilWarnaDialog;
import unnamed.WeatherUtils;

public class SettingActivity extends AppCompatActivity{

    ImageView firstImage,secondImage;
    SharedPreferences prefs;
    TextView tempText;
    TextView favText;

    /**
     * The swatch images' own drawables, kept so showColorPicker and resetColors can recolor the
     * swatches without looking the views up again.
     */
    GradientDrawable firstDrawable,secondDrawable;
    /**
     * Starting color of every picker opened by showColorPicker; the picker does not start from the
     * stored swatch color.
     */
    int defaultColor = Color.YELLOW;

    AdView adView;
    /**
     * Replaced by a new instance on each loadInterstitial call, so the click handlers always test
     * the most recently requested ad with isLoaded.
     */
    InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        tempText = (TextView) findViewById(R.id.tempTxt);
        favText = (TextView) findViewById(R.id.favTxt);

        firstImage = (ImageView) findViewById(R.id.img1);
        secondImage = (ImageView) findViewById(R.id.img2);

        // Any code that reads these settings must open the same file name, or it gets its own
        // defaults instead of the values saved here.
        prefs = getSharedPreferences("mypref",Context.MODE_PRIVATE);

        // The label falls back to "°C" when nothing is stored, which matches the toggle below
        // treating a missing value as "C".
        tempText.setText(prefs.getString("temp_unit","°C"));
        // Shows the stored favourite city, or "Surat" until one is saved through showCityDialog.
        favText.setText(prefs.getString("default_city","Surat"));

        // The first and second swatch colors are kept under "textColor" and "secondTextColor",
        // where WeatherUtils.loadColorSettings reads them. showColorPicker and resetColors write
        // the same two keys, so all three places must change together.
        int color1 = prefs.getInt("textColor", WeatherUtils.hexToColor("#FFFFFF"));
        int color2 = prefs.getInt("secondTextColor", WeatherUtils.hexToColor("#ffffff"));

        // The casts require both swatch images to use a GradientDrawable as their source; any
        // other drawable type throws ClassCastException here.
        firstDrawable = (GradientDrawable) firstImage.getDrawable();
        secondDrawable = (GradientDrawable) secondImage.getDrawable();

        firstDrawable.setColor(color1);
        secondDrawable.setColor(color2);

        adView = (AdView) findViewById(R.id.adView);

        // Without a connection the banner is hidden and no request is made; the interstitial below
        // is requested either way.
        if(isNetworkAvailable()){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else{
            adView.setVisibility(View.GONE);
        }
        // Must run before any click can arrive, since each handler calls isLoaded on this field
        // and would throw a NullPointerException if it were still unset.
        loadInterstitial();



        Log.e("temp",prefs.getString("temp_unit","°C"));

        findViewById(R.id.default_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pattern shared by every row: when an ad is ready the action is deferred to
                // onAdClosed, which first requests a fresh interstitial for the next click;
                // otherwise the action runs immediately.
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            showCityDialog();
                        }
                    });
                    interstitialAd.show();
                }else
                    showCityDialog();
            }
        });

        findViewById(R.id.tempLin).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();

                            // A stored "C" in either case becomes "F", and anything else, "F"
                            // included, becomes "C"; since a missing key reads as "C", the first
                            // tap stores "F".
                            String unit = prefs.getString("temp_unit","C");
                            Log.e("type",unit);
                            if(unit.equalsIgnoreCase("C")){
                                tempText.setText("°F");

                                Editor editor = prefs.edit();
                                editor.putString("temp_unit","F");
                                editor.commit();
                            }else{
                                Editor editor = prefs.edit();
                                editor.putString("temp_unit","C");
                                editor.commit();

                                tempText.setText("°C");
                            }
                        }
                    });
                    interstitialAd.show();
                }else{
                    // Same toggle as the deferred branch above, run at once when no interstitial
                    // is ready; both branches have to be changed together.
                    String unit = prefs.getString("temp_unit","C");
                    Log.e("type",unit);
                    if(unit.equalsIgnoreCase("C")){
                        tempText.setText("°F");

                        Editor editor = prefs.edit();
                        editor.putString("temp_unit","F");
                        editor.commit();
                    }else{
                        Editor editor = prefs.edit();
                        editor.putString("temp_unit","C");
                        editor.commit();

                        tempText.setText("°C");
                    }
                }

            }
        });

        findViewById(R.id.main_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            // Target 1 edits the first swatch and the "textColor" key.
                            showColorPicker(true,1);
                        }
                    });
                    interstitialAd.show();
                }else{
                    showColorPicker(true,1);
                }
            }
        });

        findViewById(R.id.second_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            // Any target other than 1 edits the second swatch and the
                            // "secondTextColor" key.
                            showColorPicker(true,2);
                        }
                    });
                    interstitialAd.show();
                }else{
                    showColorPicker(true,2);
                }
            }
        });

        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // The store link is chosen by the manifest flag that isAmazonMarket
                            // reads; both URIs carry the lowercased package name, so a package
                            // "App.Name" becomes "app.name".
                            if(isAmazonMarket(getApplicationContext())){
                                i.setData(Uri.parse("amzn://apps/android?p="
                                        + getPackageName().toLowerCase()));
                            }else{
                                i.setData(Uri.parse("market://details?id="+ getPackageName().toLowerCase()));
                            }
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    if(isAmazonMarket(getApplicationContext())){
                        i.setData(Uri.parse("amzn://apps/android?p="
                                + getPackageName().toLowerCase()));
                    }else{
                        i.setData(Uri.parse("market://details?id="+ getPackageName().toLowerCase()));
                    }
                    startActivity(i);
                }

            }
        });

        // Opens the same store page as the rate row; the two handlers behave identically.
        findViewById(R.id.other_App).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            Intent i = new Intent(Intent.ACTION_VIEW);

                            if(isAmazonMarket(getApplicationContext())){
                                i.setData(Uri.parse("amzn://apps/android?p="
                                        + getPackageName().toLowerCase()));
                            }else{
                                i.setData(Uri.parse("market://details?id="+ getPackageName().toLowerCase()));
                            }
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    if(isAmazonMarket(getApplicationContext())){
                        i.setData(Uri.parse("amzn://apps/android?p="
                                + getPackageName().toLowerCase()));
                    }else{
                        i.setData(Uri.parse("market://details?id="+ getPackageName().toLowerCase()));
                    }
                    startActivity(i);
                }
            }
        });

    }

    /**
     * Returns true only when the application's manifest meta-data holds the integer 1 under
     * "amazon_market". A missing key reads as 0, a negative value is clamped to 0, and any
     * exception, such as absent meta-data, is printed and leaves the result false.
     */
    public static boolean isAmazonMarket(Context ctx){
        int isAmazon = 0;
        try {
            isAmazon = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("amazon_market");
            if(isAmazon < 0){
                isAmazon = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAmazon == 1;
    }


    /**
     * Builds the favourite-city dialog from the dialog_favourite layout. Save stores the field's
     * text exactly as typed, an empty string included, and mirrors it in the label; Cancel closes
     * without writing anything.
     */
    private void showCityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_favourite,null);
        builder.setView(view);

        final EditText editText = (EditText) view.findViewById(R.id.edit1);

        builder.setTitle("Enter Favourite City");
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Editor editor = prefs.edit();
                editor.putString("default_city",editText.getText().toString());
                editor.commit();
                favText.setText(editText.getText().toString());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Creates a new InterstitialAd on every call, sets its ad unit from the string resources and
     * starts loading; while a load is still in progress, isLoaded is false and the handlers run
     * their action without an ad.
     */
    private void loadInterstitial(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Banner lifecycle follows the activity: resume after super.onResume here, pause and destroy
     * before the matching super calls below.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(adView !=null){
            adView.resume();
        }
    }

    @Override
    public void onPause(){
        if(adView !=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy(){
        if(adView !=null){
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * True when an active network exists and is connected or still connecting; no active network
     * gives false, and onCreate uses the result to decide whether the banner is requested.
     */
    public boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = ((ConnectivityManager)getSystemService(
                Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Opens the color picker at defaultColor; on OK the chosen color is committed under the
     * target's key and applied to that swatch at once, and Cancel changes nothing. alphaSupported
     * is handed to the dialog unchanged.
     */
    void showColorPicker(boolean alphaSupported,final int target) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, defaultColor, alphaSupported,
                new AmbilWarnaDialog.OnColorListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        if(target ==1){
                            Editor editor = prefs.edit();
                            editor.putInt("textColor", color);
                            editor.commit();
                            firstDrawable.setColor(color);
                        }else{
                            Editor editor = prefs.edit();
                            editor.putInt("secondTextColor", color);
                            editor.commit();
                            secondDrawable.setColor(color);
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prefs_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The reset item restores both swatch colors, and the home item is the up arrow enabled in
        // onCreate, which closes this screen; any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.reset: {
                resetColors();
                return true;
            }
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restores white for both colors in the preferences and on both swatches; the editor is
     * committed after the swatches are recolored, so the stored and shown colors match once this
     * returns.
     */
    private void resetColors() {
        Editor editor = prefs.edit();
        editor.putInt("textColor", WeatherUtils.hexToColor("#FFFFFF"));
        editor.putInt("secondTextColor", WeatherUtils.hexToColor("#ffffff"));

        firstDrawable.setColor(WeatherUtils.hexToColor("#FFFFFF"));
        secondDrawable.setColor(WeatherUtils.hexToColor("#ffffff"));
        editor.commit();
    }

}
