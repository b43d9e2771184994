/*
 * Exercises the internal tools settings page, which SettingsPages opens as settings section 4,
 * after marking FlipboardManager as an internal build. Each test clicks a row, answers the dialog
 * it raises and idles the main looper. It then checks the effect elsewhere: which server gets the
 * next request, stored preferences, started activities, ad requests, flip direction, toasts, or
 * messages recorded by standIns.hipChat.
 */
package flipboard.settings;

import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.activities.DebugLayoutActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.SettingsActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.TextInputDialog;
import flipboard.gui.section.SectionFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.stubs.ApiServer;
import flipboard.toolbox.usage.UsageEvent;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InternalToolsTest extends SettingsPages {
    @Before
    public void internalBuild() {
        // Runs before every test, ahead of any page being opened.
        FlipboardManager.instance.internalBuild = true;
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String latestMessage() {
        // Assumes the newest toast's view is a TextView and reads its text.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void customServerUrlTakesTheNextRequest() throws Exception {
        ApiServer other = new ApiServer();
        // Port 0 lets the system choose a free port; the finally block stops this server even when
        // an assertion fails.
        other.start(0);
        try {
            open(4, null);
            click("server_baseurl");
            AlertDialog list = latestDialog();
            // Choosing Custom opens a second dialog with a text field, which becomes the latest
            // dialog.
            pick(list, "Custom");
            AlertDialog custom = latestDialog();
            ((EditText) custom.findViewById(R.id.edit_text)).setText(other.url());
            custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(other.url(), row("server_baseurl").getSummary());
            open(0, null);
            // Reopening settings section 0 sends its content guide request to the custom server,
            // while the default API records no request at all.
            waitFor(() -> other.requests.contains("GET /v1/static/contentGuide.json"));
            assertEquals(Collections.emptyList(), standIns.api.requests);
        } finally {
            other.stop();
        }
    }

    @Test
    public void localeOverrideRestartsTheAppAndAsksForItsEdition() {
        open(0, null);
        // Section 0 must first show None for the international guide, so the later France shows
        // the override took effect.
        waitFor(() -> "None".equals(row("pref_international_content_guides").getSummary()));
        open(4, null);
        click("locale_override");
        pick(latestDialog(), "fr_FR");
        assertEquals("fr_FR", FlipboardManager.instance.sharedPreferences.getString("locale_override", null));
        assertEquals("fr_FR", row("locale_override").getSummary());
        // The override is stored and shown at once, and a dialog asks for a restart; its positive
        // button starts LaunchActivity.
        assertEquals("Restart the app for this change to take effect.", shadowOf(latestDialog()).getMessage());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LaunchActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        open(0, null);
        waitFor(() -> "France".equals(row("pref_international_content_guides").getSummary()));
    }

    @Test
    public void requestLogListsTheHomeFeedRequest() {
        openHome();
        open(4, null);
        click("pref_key_requests_log");
        GenericFragmentActivity log = Robolectric.buildActivity(GenericFragmentActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        // The log screen's list is the first child of its content view.
        ListView list = (ListView) ((ViewGroup) log.findViewById(android.R.id.content)).getChildAt(0);
        // The expected entry is the method, the home feed URL with the section id percent-encoded,
        // and status 200.
        String feed = "GET " + standIns.api.url() + "/v1/sections/feed?sid=auth%2Fflipboard%2Fcoverstories 200";
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Keeps scanning after a match; a single equal entry is enough.
            listed |= feed.equals(list.getAdapter().getItem(i));
        }
        assertTrue(listed);
    }

    /**
     * Clicks a text row, types the value into the dialog's edit_text field and confirms, then
     * idles so the preference is saved before the next step.
     */
    void override(String key, String value) {
        click(key);
        ((EditText) latestDialog().findViewById(R.id.edit_text)).setText(value);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adAndOrderOverridesGoWithTheNextAdRequest() {
        open(4, null);
        override("ad_override", "ad-7");
        override("order_override", "order-3");
        openHome();
        waitFor(() -> !standIns.ads.adRequests.isEmpty());
        // Exactly one ad request, for the home section from page 0, carrying both overrides.
        assertEquals(Collections.singletonList(Section.COVER_STORIES_ID + " from page 0, ad_override ad-7, order_override order-3"), standIns.ads.adRequests);
    }

    @Test
    public void horizontalFlipOrientationFlipsWithASidewaysSwipe() {
        open(4, null);
        click("pref_key_flip_orientation");
        pick(latestDialog(), "Horizontal");
        SectionFragment home = openHome();
        // A touch from x 300 to x 20 at the same height is a leftward swipe, which with the
        // horizontal setting flips to index 1.
        home.flipView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        home.flipView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 100, 0));
        assertEquals(1, home.flipView.getCurrentViewIndex());
    }

    @Test
    public void wipingUsageEventsSaysHowMany() {
        // Offline, so the events stay cached instead of being sent.
        ConnectivityManager connectivity = (ConnectivityManager) FlipboardApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so submitted events stay cached.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UsageEvent.create(UsageEvent.EventAction.tap, UsageEvent.EventCategory.general).submit();
        UsageEvent.create(UsageEvent.EventAction.view, UsageEvent.EventCategory.section).submit();
        open(4, null);
        click("pref_key_wipe_hints_usage");
        // Two events were submitted, so the wipe reports two.
        assertEquals("Removed 2 cached events", latestMessage());
    }

    /**
     * Finds the dialog by the tag flua_dialog, types the email and presses its positive button.
     * The dialog is returned so a test can check whether it stayed open.
     */
    TextInputDialog sendFluaLink(String email) {
        SettingsActivity activity = open(4, null);
        click("pref_key_flua_link");
        TextInputDialog dialog = (TextInputDialog) activity.getSupportFragmentManager().findFragmentByTag("flua_dialog");
        dialog.editText.setText(email);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void fluaLinkIsSentToHipChat() throws Exception {
        // The link reaches only a user the hipChat record knows.
        standIns.hipChat.users.add("dev@example.com");
        TextInputDialog dialog = sendFluaLink("dev@example.com");
        waitFor(() -> !dialog.isAdded());
        // The expected message is an events URL built from the device id with -android appended.
        String url = "http://events.live.api.example:3000/events/" + FlipboardManager.instance.deviceId + "-android";
        assertEquals(Collections.singletonList(url), standIns.hipChat.messages.get("dev@example.com"));
        assertEquals("success", latestMessage());
        // The email is stored for the next time the dialog opens.
        assertEquals("dev@example.com", FlipboardManager.instance.sharedPreferences.getString("pref_key_flua_link_email", null));
    }

    @Test
    public void fluaLinkToAnUnknownUserShowsTheError() throws Exception {
        TextInputDialog dialog = sendFluaLink("nobody@example.com");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please ensure your email is correct", latestMessage());
        // On the error the dialog stays open and nothing is sent.
        assertTrue(dialog.isAdded());
        assertTrue(standIns.hipChat.messages.isEmpty());
    }

    @Test
    public void appModeAppliesTheNewChoice() {
        SettingsActivity activity = open(4, null);
        click("pref_app_mode");
        // Picks the first mode, stored as value 0, which turns app mode on and locks this activity
        // to portrait.
        shadowOf(latestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ((ListPreference) row("pref_app_mode")).getValue());
        assertTrue(FlipboardApplication.instance.appModeEnabled);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("Restart the app for this change to take effect.", shadowOf(latestDialog()).getMessage());
    }

    @Test
    public void templateDebuggerRowListsTheTemplatesAndATapShowsOne() {
        SettingsActivity settings = open(4, null);
        click("pref_key_debug_layout");
        ActivityController<DebugLayoutActivity> controller = Robolectric.buildActivity(DebugLayoutActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        ListView list = (ListView) ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // Clicks position 1 with id 1; the detail should show the template whose JSON name is 2up.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The shown template stays when the screen is made again, as on a rotation.
        for (int i = 0; i < 2; i++) {
            // The first pass checks the detail before any recreate and the second pass after one;
            // the loop's last recreate is not checked.
            Fragment detail = controller.get().getSupportFragmentManager().getFragments().get(0);
            assertTrue(((TextView) detail.getView()).getText().toString().contains("\"name\": \"2up\""));
            controller.recreate();
        }
    }
}
