/*
 * Menu screen that routes to the city list, world map, continent map, country map, history and
 * help screens, showing a loaded interstitial ad before each move. A tap on a menu row either
 * shows the interstitial and defers the navigation to the ad's close callback, or navigates at
 * once when no ad is loaded. The continent and country rows open one selection dialog, which
 * onPrepareDialog fills according to the dialog id. onPrepareDialog also sets showingCountries, so
 * the list click handler knows which name array and lookup map to use. A picked name is looked up
 * in maps built at creation from static resource-id triples and passed to MapCountryActivity as
 * extras.
 */
package braberex.liveweatherwidget.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import braberex.liveweatherwidget.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import unnamed.WeatherUtils;

public class CategoryActivity extends AppCompatActivity {

	/**
	 * Flat table of triples, one per country: map drawable, string-array resource and name string
	 * resource. buildCountryInfo walks it in steps of 3, so its length must stay a multiple of 3
	 * and each triple's order must be kept; for example, indices 3 to 5 are the second entry.
	 */
	private static int[] countryMapIds = new int[] {
R.drawable.map_france, R.array.france, R.string.map_france,
R.drawable.map_germany, R. array.germany, R.string.map_germany,
R.drawable.map_spain, R.array.spain, R.string.map_spain,
R.drawable.map_italy, R.array.italy, R.string.map_italy,
R.drawable.map_usa, R.array.usa, R.string.map_usa,
R.drawable.map_russia, R.array.russia, R.string.map_russia,
R.drawable.map_belgium, R. array.belgium, R.string.map_belgium,
R.drawable.map_brazil, R.array.brazil, R.string.map_brazil,
R.drawable.map_switzerland, R. array.switzerland, R.string.map_switzerland,
R.drawable.map_united_kingdom, R.array.unitedKingdom, R.string.map_united_kingdom,
R.drawable.map_india, R.array.india, R.string.map_india,
R.drawable.map_ireland, R.array.ireland, R.string.map_ireland,
R.drawable.map_hungary, R. array.hungary, R.string.map_hungary,
R.drawable.map_austria, R.array.austria, R.string.map_austria,
R.drawable.map_canada, R. array.canada, R.string.map_canada,
R.drawable.map_china, R.array.china, R.string.map_china,
R.drawable.map_greece, R.array.greece, R.string.map_greece,
R.drawable.map_japan, R.array.japan, R.string.map_japan,
R.drawable.map_netherland, R.array.netherland, R.string.map_netherland,
R.drawable.map_romania, R.array.romania, R.string.map_romania,
R.drawable.map_southkorea, R.array.southkorea, R.string.map_southkorea,
R.drawable.map_argentina, R.array.argentina, R.string.map_argentina,
R.drawable.map_algeria, R.array.algeria, R.string.map_algeria,
R.drawable.map_australia, R.array.australia, R.string.map_australia,
R.drawable.map_indonesia, R.array.indonesia, R.string.map_indonesia,
R.drawable.map_morocco, R.array.morocco, R.string.map_morocco,
R.drawable.map_pakistan, R.array.pakistan, R.string.map_pakistan,
R.drawable.map_saudiarabia, R.array.saudiarabia, R.string.map_saudiarabia,
R.drawable.map_southafrica, R.array.south_africa, R.string.map_southafrica,
R.drawable.map_thailand, R.array.thailand, R.string.map_thailand
	};

	/**
	 * Same triple layout as countryMapIds, for continents; buildContinentInfo reads it.
	 */
	private static int[] continentMapIds = new int[] {
R.drawable.map_africa, R.array.africa, R.string.map_africa,
R.drawable.map_asia, R.array.asia, R.string.map_asia,
R.drawable.map_america, R.array.america, R.string.map_america,
R.drawable.map_europa, R.array.europa, R.string.map_europa,
R.drawable.map_oceania, R.array.oceania, R.string.map_oceania
	};


	/**
	 * Index order matches categoryLayouts as filled in initViews: six slots, one per menu row.
	 */
	private TextView menuTexts[] = new TextView[6];
	private LinearLayout categoryLayouts[] = new LinearLayout[6];

	/**
	 * Every case follows one pattern. If the interstitial has loaded, the code registers a
	 * listener that reloads a fresh interstitial and then navigates once the ad closes, and shows
	 * the ad; otherwise it navigates immediately. The listener is set just before show, so the
	 * navigation for this particular tap is the one that runs.
	 */
	private View.OnClickListener categoryClickListener = new View.OnClickListener() {

		public void onClick(View aView) {
			switch (aView.getId()) { 
				case R.id.listCities: {
					// interstitial loaded
					if (interstitialAd.isLoaded()) {
						interstitialAd.setAdListener(new AdListener(){
							@Override
							public void onAdClosed(){
								super.onAdClosed();
								// initInterstitial replaces the shown ad with a new instance and
								// starts loading it, so a later tap can show another ad.
								initInterstitial();
								Intent anIntent = new Intent(getApplicationContext(), ListCityActivity.class);
								// REORDER_TO_FRONT brings an existing ListCityActivity instance in
								// the task forward instead of stacking a new one.
								anIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(anIntent);
								// Only the city-list path finishes this menu screen; the other
								// destinations leave it on the back stack.
								finish();
							};
						});
						interstitialAd.show();
					} else {
						Intent anIntent = new Intent(getApplicationContext(), ListCityActivity.class);
						anIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(anIntent);
						finish();							
					}
					break;
				}
				case R.id.worldMap: {
					if (interstitialAd.isLoaded()) {
						interstitialAd.setAdListener(new AdListener(){
							@Override
							public void onAdClosed(){
								super.onAdClosed();
								initInterstitial();
								Intent anIntent = new Intent(getApplicationContext(), MapWorldActivity.class);
								anIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(anIntent);
							};
						});
						interstitialAd.show();
					} else {
						Intent anIntent = new Intent(getApplicationContext(), MapWorldActivity.class);
						anIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(anIntent);
					}
					break;
				}
				case R.id.continentMap: {
					if (interstitialAd.isLoaded()) {
						interstitialAd.setAdListener(new AdListener(){
							@Override
							public void onAdClosed(){
								super.onAdClosed();
								initInterstitial();
								// 656565 is the continent dialog id; onCreateDialog and
								// onPrepareDialog match on the same literal.
								showDialog(656565);
							};
						});
						interstitialAd.show();
					} else {
						showDialog(656565);
					}
					break;
				}
				case R.id.countryMap: {
					if (interstitialAd.isLoaded()) {
						interstitialAd.setAdListener(new AdListener(){
							@Override
							public void onAdClosed(){
								super.onAdClosed();
								initInterstitial();
								// 898989 is the country dialog id, and onPrepareDialog uses it to
								// switch the list to country names.
								showDialog(898989);
							};
						});
						interstitialAd.show();
					} else {
						showDialog(898989);
					}
					break;
				}
				case R.id.history: {
					if (interstitialAd.isLoaded()) {
						interstitialAd.setAdListener(new AdListener(){
							@Override
							public void onAdClosed(){
								super.onAdClosed();
								initInterstitial();
								Intent anIntent = new Intent(getApplicationContext(), HistoryActivity.class);
								anIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(anIntent);
							};
						});
						interstitialAd.show();
					} else {
						Intent anIntent = new Intent(getApplicationContext(), HistoryActivity.class);
						anIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(anIntent);
					}
					break;
				}
				case R.id.help: {
					if (interstitialAd.isLoaded()) {
						interstitialAd.setAdListener(new AdListener(){
							@Override
							public void onAdClosed(){
								super.onAdClosed();
								initInterstitial();
								Intent anIntent = new Intent(getApplicationContext(), HelpActivity.class);
								anIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(anIntent);
							};
						});
						interstitialAd.show();
					} else {
						Intent anIntent = new Intent(getApplicationContext(), HelpActivity.class);
						anIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(anIntent);
					}
					break;
				}
			}
		}
	};
	private String[] countryNames;
	private String[] continentNames;
	private HashMap<String, Integer[]> countryInfoByName;
	private HashMap<String, Integer[]> continentInfoByName;
	/**
	 * Null until a selection dialog has been prepared; onPrepareDialog sets it to TRUE for
	 * countries and FALSE for continents. Any value other than TRUE, including null, sends list
	 * clicks to the continent branch.
	 */
	private Boolean showingCountries = null;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// set selected map
			if (Boolean.TRUE.equals(showingCountries)) {
				// The bound is the same array the dialog's adapter was given, so the clicked
				// position indexes straight into it.
				if (position < countryNames.length) {
					openCountry(countryNames[position]);
				}
			} else {
				if (position < continentNames.length) {
					openContinent(continentNames[position]);
				}
			}
		}
	};


	/**
	 * Banner ad. It is loaded only if the device is online in onCreate, otherwise it stays hidden
	 * for this instance even if the connection returns later.
	 */
	AdView adView;
	/**
	 * Replaced with a new instance by initInterstitial after each shown ad closes.
	 */
	InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.world_meteo);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Prepare AdMob banner view
		adView = (AdView) findViewById(R.id.adView);
		if (isOnline()){
			AdRequest.Builder builder = new AdRequest.Builder();
			AdRequest adRequest = builder.build();
			adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.GONE);
		}
		// Must run before any menu tap, since the click listener reads interstitialAd. Unlike the
		// banner, it is requested regardless of connectivity.
		initInterstitial();
		initViews();
	}

	private void initInterstitial(){
		interstitialAd = new InterstitialAd(this);
		// ad unit id
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		// load the ad
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * True when an active network exists and is connected or connecting; false when there is no
	 * active network.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Colours are reapplied on every resume, so colour settings saved while this screen was
		// hidden take effect on return.
		applyTextColor();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.world_meteo_menu, menu);
		// Returning true makes the inflated menu, with its preferences item, visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.preferences:
				Intent intent = new Intent(this, SettingActivity.class);
				startActivity(intent);
				return true;
			case android.R.id.home:
				Intent upIntent = new Intent(this, MainActivity.class);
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

	private void applyTextColor() {
		HashMap<String, String> colorSettings = WeatherUtils.loadColorSettings(getApplicationContext());
		// Color.parseColor throws IllegalArgumentException if the stored text colour is not a
		// recognised colour string.
		int textColor = Color.parseColor(colorSettings.get("textColor"));

		for (TextView menuText : menuTexts) {
			// Skips any slot whose view id was not found in the layout.
			if (menuText != null) {
				menuText.setTextColor(textColor);
			}
		}
	}

	/** Initializes all GUI objects when first launching the application */
	private void initViews() {
		// Initialize UI views
		menuTexts[0] = (TextView) findViewById(R.id.txtCitiesList);
		menuTexts[1] = (TextView) findViewById(R.id.txtWorldMap);
		menuTexts[2] = (TextView) findViewById(R.id.txtContinentMap);
		menuTexts[3] = (TextView) findViewById(R.id.txtCountryMap);
		menuTexts[4] = (TextView) findViewById(R.id.txtHistory);
		menuTexts[5] = (TextView) findViewById(R.id.txtHelp);

		categoryLayouts[0] = (LinearLayout) findViewById(R.id.listCities);
		categoryLayouts[1] = (LinearLayout) findViewById(R.id.worldMap);
		categoryLayouts[2] = (LinearLayout) findViewById(R.id.continentMap);
		categoryLayouts[3] = (LinearLayout) findViewById(R.id.countryMap);
		categoryLayouts[4] = (LinearLayout) findViewById(R.id.history);
		categoryLayouts[5] = (LinearLayout) findViewById(R.id.help);

		// All six rows share one listener, which tells them apart by view id.
		for (LinearLayout categoryLayout : categoryLayouts) {
			categoryLayout.setOnClickListener(categoryClickListener);
		}

		// These arrays supply the names listed in the dialogs. A picked name opens a map only if
		// it equals the resolved name string of some triple, because openCountry and openContinent
		// look it up in the maps built next.
		countryNames = getResources().getStringArray(R.array.countries);
		continentNames = getResources().getStringArray(R.array.continents);
		buildCountryInfo();
		buildContinentInfo();
	}

	private void buildCountryInfo() {
		countryInfoByName = new HashMap<String, Integer[]>();

		for (int i = 0; i < countryMapIds.length; i += 3) {
			// Keyed by the text of the triple's third id, so the triple at i = 0 is stored under
			// the text of R.string.map_france. If two triples resolve to the same text, the later
			// one wins.
			countryInfoByName.put(getResources().getString(countryMapIds[i+2]), new Integer[] {countryMapIds[i], countryMapIds[i+1], countryMapIds[i+2]});
		}
	}

	private void buildContinentInfo() {
		continentInfoByName = new HashMap<String, Integer[]>();

		for (int i = 0; i < continentMapIds.length; i += 3) {
			// Same keying as buildCountryInfo: each triple is stored under its resolved continent
			// name string.
			continentInfoByName.put(getResources().getString(continentMapIds[i+2]), new Integer[] {continentMapIds[i], continentMapIds[i+1], continentMapIds[i+2]});
		}
	}


	/**
	 * onCreateDialog builds this once per dialog id; onPrepareDialog fills the list contents and
	 * title each time the dialog is shown.
	 */
	private Dialog createSelectDialog() {
		Dialog selectDialog = new Dialog(this);
		selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.setContentView(R.layout.select_element);
		((ListView) selectDialog.findViewById(R.id.list)).setOnItemClickListener(itemClickListener);

		LayoutParams params = selectDialog.getWindow().getAttributes();
		// Sets the dialog window width to 300 dp, converted to pixels for the device density.
		params.width = (int) WeatherUtils.dpToPx(getApplicationContext(), 300.0F);

		return selectDialog;
	}

	/**
	 * Runs before every display of a managed dialog, so the same dialog instance is refilled with
	 * the right list and title each time. It also switches showingCountries, which the item click
	 * listener depends on.
	 */
	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog, Bundle args) {
		super.onPrepareDialog(dialogId, dialog, args);

		String elementNames[] = null;
		// -1 marks no matching id; for an unknown id, the dialog is left untouched.
		int title = -1;

		switch (dialogId) {
			case 656565: {
				elementNames = continentNames;
				title = R.string.choose_continent;
				showingCountries = Boolean.FALSE;
				break;
			}
			case 898989: {
				elementNames = countryNames;
				title = R.string.choose_country;
				showingCountries = Boolean.TRUE;
				break;
			}
		}

		if (elementNames != null && title != -1) {
			ListView list = (ListView) dialog.findViewById(R.id.list);
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, elementNames));
			((TextView) dialog.findViewById(R.id.titleSelectElement)).setText(title);
		}
	}

	/**
	 * Both selection ids share one dialog built by createSelectDialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;

		switch (dialogId) {
			case 656565:
			case 898989: {
				dialog = createSelectDialog();
				break;
			}
		}
		return dialog;
	}

	private void openCountry(String countryName) {
		if (countryName != null) {
			// A name absent from countryInfoByName yields null, which startMapActivity ignores.
			startMapActivity(countryInfoByName.get(countryName));
		}
	}

	private void openContinent(String continentName) {
		if (continentName != null) {
			startMapActivity(continentInfoByName.get(continentName));
		}
	}

	/**
	 * infos holds the drawable, string-array and name-string ids in that order. Countries and
	 * continents alike go to MapCountryActivity under these extra keys.
	 */
	private void startMapActivity(Integer infos[]) {
		if (infos != null) {
			Intent intent = new Intent(this, MapCountryActivity.class);
			intent.putExtra("countryDrawable", infos[0]);
			intent.putExtra("arrayCountry", infos[1]);
			intent.putExtra("nameCountry", infos[2]);
			startActivity(intent);
		}
	}

}
