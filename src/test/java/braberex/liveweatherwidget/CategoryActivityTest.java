/*
 * Drives the category screen in one test: a stored text colour is applied on creation, the
 * settings menu item and four entries each start their own screen, and each row of the continent
 * and country pick dialogs starts the country map with a name, a city array and a drawable.
 * assertStarted takes the next started intent off the queue, so each click must be checked once,
 * in order, or a later check reads the wrong intent. The last step swaps the activity's private
 * name array through reflection to show that an unmatched name starts nothing.
 */
package braberex.liveweatherwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import braberex.liveweatherwidget.activity.CategoryActivity;
import braberex.liveweatherwidget.activity.HelpActivity;
import braberex.liveweatherwidget.activity.HistoryActivity;
import braberex.liveweatherwidget.activity.ListCityActivity;
import braberex.liveweatherwidget.activity.MapCountryActivity;
import braberex.liveweatherwidget.activity.MapWorldActivity;
import braberex.liveweatherwidget.activity.SettingActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The category screen's entries, its continent and country pick dialogs, its menu and the
 * stored text colour.
 */
public class CategoryActivityTest extends ServerTest {

    @Test
    public void entriesPicksMenuAndTextColour() throws Exception {
        // Written before the activity is built, because the colour is checked right after
        // creation; commit rather than apply writes it synchronously before setup reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("mypref", 0).edit().putInt("textColor", Color.RED).commit();
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.txtHelp)).getCurrentTextColor());

        shadowOf(activity).clickMenuItem(R.id.preferences);
        assertStarted(activity, SettingActivity.class);
        // The two arrays pair up by index, so an entry added to one needs its screen at the same
        // position in the other.
        int[] entries = {R.id.worldMap, R.id.history, R.id.help, R.id.listCities};
        Class<?>[] screens = {MapWorldActivity.class, HistoryActivity.class, HelpActivity.class, ListCityActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertStarted(activity, screens[i]);
        }

        // every continent and every country of the pick dialogs opens its own map
        ListView list = null;
        for (int entry : new int[] {R.id.continentMap, R.id.countryMap}) {
            activity.findViewById(entry).performClick();
            // Robolectric's showDialog(id) leaves out onPrepareDialog(id, dialog, args), which the
            // framework calls on every show: show the dialog again through the path that does
            int id = shadowOf(activity).getLastShownDialogId();
            // Removing the managed dialog first makes the next show create it again, so the title
            // and list belong to this entry and not to the dialog of the entry before.
            activity.removeDialog(id);
            activity.showDialog(id, new Bundle());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(entry == R.id.countryMap ? R.string.choose_country : R.string.choose_continent),
                    ((TextView) dialog.findViewById(R.id.titleSelectElement)).getText().toString());
            list = dialog.findViewById(R.id.list);
            for (int i = 0; i < list.getCount(); i++) {
                list.performItemClick(null, i, i);
                // The extras are resource ids, and 0 is the default when one is absent, so the
                // getString, getStringArray and getDrawable lookups below fail on a missing extra.
                Intent map = assertStarted(activity, MapCountryActivity.class);
                assertEquals(list.getItemAtPosition(i), activity.getString(map.getIntExtra("nameCountry", 0)));
                assertTrue(activity.getResources().getStringArray(map.getIntExtra("arrayCountry", 0)).length > 0);
                assertTrue(activity.getResources().getDrawable(map.getIntExtra("countryDrawable", 0), null) != null);
            }
        }

        // a country name that has no map opens nothing
        Field names = CategoryActivity.class.getDeclaredField("countryNames");
        names.setAccessible(true);
        // list still holds the country dialog from the last loop pass, so clicking row 0 now looks
        // up "Atlantis" in the replaced array.
        names.set(activity, new String[] {"Atlantis"});
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a click that started nothing gives
     * null here and the next line throws a NullPointerException.
     */
    private static Intent assertStarted(CategoryActivity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
