/*
 * Help screen that shows a short list of HTML pages from string resources in a WebView, one page
 * at a time, with a counter such as 2/3. Horizontal flings step forward or back and wrap around at
 * either end. A shared GestureDetector catches them both on the activity and on the WebView. On
 * each resume, the page list is chosen by screen orientation and the first page is shown again. A
 * banner ad is loaded when online, and the world menu item shows a loaded interstitial before
 * opening CategoryActivity.
 */
package braberex.liveweatherwidget.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import braberex.liveweatherwidget.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;


public class HelpActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {

	private LinearLayout contentLayout;
	/**
	 * Points at landscapeTexts or portraitTexts. It is null until onResume first runs, and
	 * showPage, nextPage and previousPage read its length.
	 */
	private int pageTexts[];
	private TextView pageIndicator;
	private WebView webView;
	private int currentPage = 0;
	private GestureDetector gestureDetector;

	/**
	 * Chosen in landscape orientation; a page's index here is its displayed number minus one.
	 */
	private int landscapeTexts[] = new int[] {
			R.string.help1_txt,
			R.string.help2_txt,
			R.string.help3_txt
	};
	private int portraitTexts[] = new int[] {
			R.string.help1_txt,
			R.string.help2_txt,
			R.string.help3_txt
	};

	AdView adView;
	InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
		// Prepare AdMob banner view
		adView = (AdView) findViewById(R.id.adView);
		if (isOnline()){
			AdRequest.Builder builder = new AdRequest.Builder();
			AdRequest adRequest = builder.build();
			adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.GONE);
		}
		initInterstitial();
		// Created after initViews.
		gestureDetector = new GestureDetector(this);
		// The page fills the screen and takes the touches, so they are handed to the detector too.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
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
		// The WebView is removed from the layout before it is destroyed.
		contentLayout.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}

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
		selectPageTexts();
		// Returns to the first page on every resume, so the page position is not kept after
		// leaving and returning or after a rotation.
		showPage(0);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.help_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent upIntent = new Intent(this, MainActivity.class);
				if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
					TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
					finish();
				} else {
					NavUtils.navigateUpTo(this, upIntent);
				}
				return true;
			case R.id.world:
				// interstitial loaded
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// A fresh interstitial starts loading so a later tap can show one;
							// this screen stays on the back stack beneath CategoryActivity.
							initInterstitial();
							Intent intent = new Intent(HelpActivity.this, CategoryActivity.class);
							startActivity(intent);
						}
					});
					interstitialAd.show();
				} else {
					Intent intent = new Intent(HelpActivity.this, CategoryActivity.class);
					startActivity(intent);
				}

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/** Initializes all GUI objects when first launching the application */
	private void initViews() {
		// Initialize UI views
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		pageIndicator = (TextView) findViewById(R.id.pages);
		// Created in code with the application context and appended to contentLayout; onDestroy
		// removes it and destroys it.
		webView = new WebView(getApplicationContext());
		contentLayout.addView(webView);
	}

	private void selectPageTexts() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageTexts = landscapeTexts;
		} else {
			pageTexts = portraitTexts;
		}
	}

	private void showPage(int aPosition) {
		// Out-of-range positions are ignored, leaving currentPage and the display unchanged.
		if (aPosition >= 0 && aPosition < pageTexts.length) {
			currentPage = aPosition;
			webView.loadDataWithBaseURL("", getString(pageTexts[aPosition]), "text/html", Xml.Encoding.UTF_8.toString(), null);
			// The counter is 1-based: position 0 of 3 pages reads 1/3. 1 + aPosition is added as
			// integers before the concatenation, since evaluation runs left to right.
			pageIndicator.setText(1 + aPosition + "/" + pageTexts.length);
		}
	}

	private void nextPage() {
		// Wraps forward: with 3 pages, from page 2 currentPage becomes 3, exceeds 2 and resets to
		// 0.
		currentPage++;
		if (currentPage > pageTexts.length - 1) {
			currentPage = 0;
		}
		showPage(currentPage);
	}

	private void previousPage() {
		// Wraps backward: from page 0 it becomes -1 and jumps to the last index, 2 when there are
		// 3 pages.
		currentPage--;
		if (currentPage < 0) {
			currentPage = pageTexts.length - 1;
		}
		showPage(currentPage);
	}

	/**
	 * Touches that reach the activity go to the detector here; touches on the WebView arrive
	 * through its own touch listener set in onCreate.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) { 
		return gestureDetector.onTouchEvent(me); 
	} 

	/**
	 * Only flings change the page; down, scroll, press and tap callbacks do nothing and report the
	 * event as unhandled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override 
	public void onLongPress(MotionEvent e) { 
		return; 
	} 

	/**
	 * Any exception raised while reading the two events is swallowed, and the fling is then
	 * ignored.
	 */
	@Override 
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
		try {
			// A fling travelling more than 250 px vertically is ignored. Otherwise it needs over
			// 60 px of horizontal travel and a horizontal speed over 100 px/s; for example, e1.x
			// 400 and e2.x 300 at velocityX -500 moves to the next page.
			if (Math.abs(e1.getY() - e2.getY()) > 250) {
				return false; 
			} 
			if (e1.getX() - e2.getX() > 60 && Math.abs(velocityX) > 100) { 
				// right to left swipe
				nextPage();
			} else if (e2.getX() - e1.getX() > 60 && Math.abs(velocityX) > 100) {
				// left to right swipe
				previousPage();
			} 
		} catch (Exception e) {
			// nothing 
		} 
		// Returns false in every case, so the fling is never reported as consumed.
		return false; 
	} 

	@Override 
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { 
		return false; 
	}

	@Override 
	public void onShowPress(MotionEvent e) { 
		return; 
	}

	@Override 
	public boolean onSingleTapUp(MotionEvent e) { 
		return false; 
	} 
}
