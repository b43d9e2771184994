/*
 * Base class for the settings tests. open starts a settings page through ActivityNavigator from an
 * AboutActivity, builds SettingsActivity from the started intent, and keeps its controller and the
 * fragment tagged settings in fields. row and click read those fields, so open has to run first.
 * click and pick idle the main looper, so dialogs and listeners have run by the time they return.
 */
package flipboard.settings;

import static flipboard.Screens.waitFor;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import flipboard.StandIns;
import flipboard.activities.AboutActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.SettingsActivity;
import flipboard.gui.section.SectionFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityNavigator;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Opens settings pages the way the app does, and clicks their rows.
 */
public abstract class SettingsPages {
    @Rule
    public StandIns standIns = new StandIns();

    ActivityController<SettingsActivity> controller;
    PreferenceFragment page;

    SettingsActivity open(int section, String dialogKey) {
        // A running activity hosts the navigation call, and the intent it starts is taken from its
        // shadow.
        Activity host = Robolectric.setupActivity(AboutActivity.class);
        ActivityNavigator.openSettingsPage(host, section, dialogKey);
        controller = Robolectric.buildActivity(SettingsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        page = (PreferenceFragment) controller.get().getFragmentManager().findFragmentByTag("settings");
        return controller.get();
    }

    /**
     * Opens the home section, once its first pages are shown.
     */
    static SectionFragment openHome() {
        FlipboardManager.instance.user.getCoverStoriesSection();
        SectionActivity home = Robolectric.buildActivity(SectionActivity.class,
                SectionActivity.createIntent(RuntimeEnvironment.getApplication(), Section.COVER_STORIES_ID)).setup().get();
        SectionFragment fragment = (SectionFragment) home.getSupportFragmentManager().findFragmentByTag("section");
        waitFor(() -> fragment.flipView.getNumberOfPages() >= 2);
        return fragment;
    }

    Preference row(String key) {
        return page.findPreference(key);
    }

    void click(String key) {
        // Calls the performClick variant that takes the preference screen through reflection, as a
        // tap on the row would.
        ReflectionHelpers.callInstanceMethod(row(key), "performClick", ClassParameter.from(PreferenceScreen.class, page.getPreferenceScreen()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the list entry at the position in one of the app's dialogs.
     */
    static void pick(AlertDialog dialog, int position) {
        // Clicks the item at the position, passing the position as its id as well.
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(AlertDialog dialog, String entry) {
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches the adapter item's toString exactly; the first match is clicked, and no
            // match fails the test naming the missing entry.
            if (entry.equals(items.getItem(i).toString())) {
                pick(dialog, i);
                return;
            }
        }
        fail("no " + entry);
    }
}
