/*
 * Builds a fresh SettingActivity for each test, clicks its rows and dialog buttons, and reads the
 * effects back through WeatherUtils, CityLocator and the intents the activity starts. It covers
 * the unit toggle checked through temperature formatting, a favourite city that becomes the
 * default location, colour pickers whose choices reach another activity until a reset, and store
 * links whose URI scheme follows manifest meta-data.
 */
package braberex.liveweatherwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import braberex.liveweatherwidget.activity.AverageTempsActivity;
import braberex.liveweatherwidget.activity.SettingActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.City;
import unnamed.CityLocator;
import unnamed.WeatherUtils;

/** Settings: unit toggle, favourite city, text colours, store links. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * JUnit creates a new test instance per test method, so each test gets its own set-up
     * activity.
     */
    private SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

    private String shown(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void unitToggleSwitchesShownTemperatures() {
        settings.findViewById(R.id.tempLin).performClick();
        // One click switches to Fahrenheit: 20 × 9/5 + 32 = 68, hence "68°F".
        assertEquals("°F", shown(R.id.tempTxt));
        assertEquals("68°F", WeatherUtils.formatTemperature(settings, "20°", true));
        // A second click switches back to Celsius, and the same input then formats as "20°C".
        settings.findViewById(R.id.tempLin).performClick();
        assertEquals("°C", shown(R.id.tempTxt));
        assertEquals("20°C", WeatherUtils.formatTemperature(settings, "20°", true));
    }

    @Test
    public void favouriteCityBecomesDefault() {
        settings.findViewById(R.id.default_city).performClick();
        // This dialog is the support-library AlertDialog, unlike the platform AlertDialog the
        // colour rows use in pick.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText("Lyon");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work that updates the favourite row's text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lyon", shown(R.id.favTxt));
        assertEquals("Lyon", WeatherUtils.loadDefaultCity(settings).getName());
        // With a null location, reverseGeocode falls back to the stored default city, which has
        // Lyon's coordinates of 45.76 and 4.83.
        City city = CityLocator.reverseGeocode(settings, null);
        assertEquals("Lyon", city.getName());
        assertEquals(45.76, city.getLatitude(), 1e-9);
        assertEquals(4.83, city.getLongitude(), 1e-9);
    }

    /**
     * Opens a row's dialog, presses one of its buttons, and idles so the choice is stored.
     */
    private void pick(int row, int button) {
        settings.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void colourPickersAndReset() {
        pick(R.id.main_text, DialogInterface.BUTTON_POSITIVE); // OK keeps the picker's colour, yellow
        // Cancel on the second colour stores "#ffffff", a six-digit value, unlike the eight-digit
        // value OK stores.
        pick(R.id.second_text, DialogInterface.BUTTON_NEGATIVE);
        Map<String, String> colors = WeatherUtils.loadColorSettings(settings);
        assertEquals("#ffffff00", colors.get("textColor"));
        assertEquals("#ffffff", colors.get("secondTextColor"));
        // A new AverageTempsActivity reads the stored textColor; "#ffffff00" is applied as the
        // ARGB int 0xFFFFFF00.
        TextView city = Robolectric.buildActivity(AverageTempsActivity.class).setup().get().findViewById(R.id.city);
        assertEquals(0xFFFFFF00, city.getCurrentTextColor());

        pick(R.id.second_text, DialogInterface.BUTTON_POSITIVE);
        assertEquals("#ffffff00", WeatherUtils.loadColorSettings(settings).get("secondTextColor"));
        // Reset sets both colours to "#ffffffff".
        shadowOf(settings).clickMenuItem(R.id.reset);
        colors = WeatherUtils.loadColorSettings(settings);
        assertEquals("#ffffffff", colors.get("textColor"));
        assertEquals("#ffffffff", colors.get("secondTextColor"));
    }

    private String storeLink(int row) {
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void storeLinksFollowManifestMetaData() {
        assertFalse(SettingActivity.isAmazonMarket(settings));
        assertEquals("market://details?id=braberex.liveweatherwidget", storeLink(R.id.rate));
        assertEquals("market://details?id=braberex.liveweatherwidget", storeLink(R.id.other_App));

        Bundle metaData = new Bundle();
        metaData.putInt("amazon_market", 1);
        // Changing the installed package's meta-data takes effect at once, because the check and
        // the rows read it on each call.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).applicationInfo.metaData = metaData;
        assertTrue(SettingActivity.isAmazonMarket(settings));
        assertEquals("amzn://apps/android?p=braberex.liveweatherwidget", storeLink(R.id.rate));
        assertEquals("amzn://apps/android?p=braberex.liveweatherwidget", storeLink(R.id.other_App));
    }
}
