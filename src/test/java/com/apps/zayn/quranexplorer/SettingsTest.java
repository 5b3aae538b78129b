/*
 * Robolectric tests for the settings screens. The main screen's single menu item starts
 * SettingsActivity, which builds three headers whose fragments it accepts and shows the home-as-up
 * arrow. Each preference page keeps its summaries in step with the stored or newly chosen value.
 * The separate SettingActivity also shows home-as-up. The preference helper opens SettingsActivity
 * straight on one page, so each page is checked on its own fresh activity.
 */
package com.apps.zayn.quranexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screens, opened from the main screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Builds a new SettingsActivity for every call. EXTRA_SHOW_FRAGMENT names the page class, so
     * the activity opens directly on that page. get(0) assumes that page is the only fragment the
     * activity holds.
     */
    private static Preference preference(Class<?> page, String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, page.getName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs the work still queued on the main looper so the page fragment is attached before
        // the fragment manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        return fragment.findPreference(key);
    }

    @Test
    public void menuOpensSettingsWithThreeHeaders() {
        ItemListActivity main = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        Menu menu = new RoboMenu(main);
        // The test fills a RoboMenu itself, because no real options menu is shown in this
        // environment.
        main.onCreateOptionsMenu(menu);
        assertEquals(1, menu.size());
        main.onOptionsItemSelected(menu.getItem(0));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        // Builds the settings screen from the very intent the menu started, so it gets the same
        // extras a real launch would.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        List<PreferenceActivity.Header> headers = new ArrayList<>();
        // onBuildHeaders fills the list it is given. Every header's fragment class must then pass
        // isValidFragment, or tapping that header would be refused.
        settings.onBuildHeaders(headers);
        assertEquals(3, headers.size());
        for (PreferenceActivity.Header header : headers) {
            assertTrue(settings.isValidFragment(header.fragment));
        }
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void summariesFollowTheirValues() {
        // The values are stored before any page is built, so the pages find them when they set
        // their first summaries. apply updates the in-memory preferences at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sync_frequency", "15").putString("example_text", "Zayn")
                .putString("notifications_new_message_ringtone", "").apply();

        Preference text = preference(SettingsActivity.TampilanPreferenceFragment.class, "example_text");
        assertEquals("Zayn", text.getSummary().toString());
        ListPreference list = (ListPreference) preference(SettingsActivity.TampilanPreferenceFragment.class, "example_list");
        // Calling the listener directly stands in for a user's pick. The value "0" maps to the
        // entry "Light".
        list.getOnPreferenceChangeListener().onPreferenceChange(list, "0");
        assertEquals("Light", list.getSummary().toString());

        ListPreference sync = (ListPreference) preference(SettingsActivity.DataSyncPreferenceFragment.class, "sync_frequency");
        assertEquals("15 minutes", sync.getSummary().toString());
        // A value that matches no entry leaves the list summary null.
        sync.getOnPreferenceChangeListener().onPreferenceChange(sync, "nothing listed");
        assertEquals(null, sync.getSummary());

        Preference ringtone = preference(SettingsActivity.SuaraPreferenceFragment.class, "notifications_new_message_ringtone");
        assertEquals("Silent", ringtone.getSummary().toString());
    }

    @Test
    public void settingActivityShowsHomeUp() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue((setting.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
