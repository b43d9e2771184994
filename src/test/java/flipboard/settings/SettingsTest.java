/*
 * Drives the settings screens under Robolectric and checks each row's summary, the activity a tap
 * starts, and what a choice writes to shared preferences, the app's managers or the user records
 * on the API server held by standIns. Each test first sets up state such as accounts, cached
 * files, mutes, blocked users or a signed-in user, then opens a page through the inherited open
 * helper and looks rows up by preference key. Activities started from a row are never run by
 * themselves: the test takes the started Intent from the activity's shadow and builds the next
 * activity from it. Anything the app does in the background, such as server updates or the content
 * guide load, is polled with waitFor rather than checked once.
 */
package flipboard.settings;

import static flipboard.Screens.find;
import static flipboard.Screens.idle;
import static flipboard.Screens.tap;
import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.Screens;
import flipboard.activities.AboutActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.ManageBlockedUsersActivity;
import flipboard.activities.MuteActivity;
import flipboard.activities.ProfileActivity;
import flipboard.activities.ServiceSettingsActivity;
import flipboard.activities.SettingsActivity;
import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.io.ContentCache;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializer;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.UserInfo;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubs.ApiServer;
import flipboard.util.ItemActions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SettingsPages {
    @Test
    public void homePageListsItsRows() throws Exception {
        // With no account connected, the home page offers sign-in and sign-up but not sign-out,
        // and the summaries below are what a fresh user with default settings should see.
        open(0, null);
        assertEquals("News Reader 1.0, 1", row("pref_about").getSummary());
        assertNotNull(row("pref_sign_in"));
        assertNotNull(row("pref_sign_up"));
        assertNull(row("pref_sign_out"));
        assertNull(row("pref_tools"));
        // Twitter and Facebook have settings classes, but with no account there is no Accounts header.
        assertNull(row("pref_cat_account_settings"));
        assertEquals("None", row("pref_muted_sources").getSummary());
        assertEquals("Always use mobile data", row("pref_reduce_data").getSummary());
        assertEquals("SD card, 128MB", row("pref_content_cache").getSummary());
        click("pref_about");
        // The About activity is not launched; the intent it would start is read from the settings
        // activity's shadow.
        assertEquals(AboutActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void internalRowsComeFromTheBuild() {
        // The internal_build resource sets both manager flags and decides whether the tools row
        // appears, so the test passes in either kind of build.
        boolean internal = FlipboardManager.instance.context.getResources().getBoolean(R.bool.internal_build);
        assertEquals(internal, FlipboardManager.instance.internalBuild);
        assertEquals(internal, FlipboardManager.instance.developerMode);
        open(0, null);
        assertEquals(internal, row("pref_tools") != null);
    }

    @Test
    public void aConnectedServiceHasARowThatOpensItsSettings() throws Exception {
        UserInfo twitter = new UserInfo();
        twitter.screenname = "ann";
        // One entry in the user's account map is enough for the home page to add an accounts
        // category holding one row, whose summary is the account's screen name.
        FlipboardManager.instance.user.accounts.put("twitter", new Account("twitter", twitter));
        open(0, null);
        PreferenceCategory accounts = (PreferenceCategory) row("pref_cat_account_settings");
        assertEquals(1, accounts.getPreferenceCount());
        Preference service = accounts.getPreference(0);
        assertEquals("ann", service.getSummary());

        // Preference.performClick(PreferenceScreen) is hidden API, so it is called by reflection
        // with the page's root screen to act like a user's tap.
        ReflectionHelpers.callInstanceMethod(service, "performClick", ClassParameter.from(PreferenceScreen.class, page.getPreferenceScreen()));
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ServiceSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("ann", settings.getStringExtra("account_username"));
    }

    @Test
    public void mobileDataOnDemandIsStoredAndSummarised() throws Exception {
        // Passing a preference key opens the page with that row's dialog already showing; the
        // activity is kept so the test can check later that it finishes.
        Activity activity = open(0, "pref_reduce_data");
        // The content guide loaded for the home page must not close a page opened for a dialog.
        waitFor(() -> row("pref_international_content_guides").getSummary() != null);
        assertFalse(activity.isFinishing());
        // Index 1 of the reduce-data choices is the on-demand mode. Picking it updates the network
        // manager, the stored preference and the row summary, then finishes the page with
        // RESULT_OK, since it was opened only for this dialog.
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals("ondemand", NetworkManager.instance.reduceDataMode);
        assertEquals("ondemand", FlipboardManager.instance.sharedPreferences.getString("reduce_data_mode", null));
        assertEquals("Use mobile data on demand", row("pref_reduce_data").getSummary());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void pickedEditionIsSavedAndSummarised() throws Exception {
        open(0, null);
        // The edition row is clicked only once its summary reads "None", after the content guide
        // has loaded.
        waitFor(() -> "None".equals(row("pref_international_content_guides").getSummary()));
        click("pref_international_content_guides");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The first entry is the system default, so the edition is picked by its label rather than
        // by a fixed index.
        assertEquals("System default", picker.getListView().getAdapter().getItem(0).toString());
        pick(picker, "France");
        // The locale code is saved at once, but the summary and the manager's edition change only
        // after the guide reloads, so those are polled.
        assertEquals("fr_FR", FlipboardManager.instance.sharedPreferences.getString("content_guide_locale", null));
        waitFor(() -> "France".equals(row("pref_international_content_guides").getSummary()));
        assertEquals("France", FlipboardManager.instance.contentGuideEdition.displayName);
    }

    @Test
    public void aFailedReloadAfterAnEditionPickClosesItsProgressDialog() throws Exception {
        SettingsActivity settings = open(0, null);
        waitFor(() -> "None".equals(row("pref_international_content_guides").getSummary()));
        click("pref_international_content_guides");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server can't be reached when the guide reloads.
        FlipboardManager.instance.sharedPreferences.edit().putString("server_baseurl", "http://localhost:1").commit();
        pick(ShadowAlertDialog.getLatestAlertDialog(), "France");
        // The pick shows a progress fragment tagged "progress"; the test passes only if that
        // fragment is removed even though the request fails.
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("progress") == null);
    }

    @Test
    public void untickedNotificationReachesTheServerOnLeaving() throws Exception {
        // The user is tied to a new server record so that whatever notification settings the app
        // uploads can be read back from it.
        ApiServer.UserRecord record = standIns.api.newUser();
        User user = FlipboardManager.instance.user;
        user.uid = record.uid;
        FLObject settings = new FLObject();
        // Every key the app config names starts enabled, and the test waits until the server holds
        // them before opening page 1, so the later checks see only the change made by the tick.
        for (String key : FlipboardManager.instance.getAppConfig().PushNotificationSettings) {
            settings.put(key, true);
        }
        user.setPushNotificationSettings(settings);
        waitFor(() -> record.pushNotificationSettings != null);
        open(1, null);
        CheckBoxPreference social = (CheckBoxPreference) row("social");
        assertEquals("Likes, comments and new followers", social.getTitle());
        assertTrue(social.isChecked());
        click("social");
        // Taking the page through pause, stop and destroy runs its leaving path, which must upload
        // the change: social turns false while magazines stays true.
        controller.pause().stop().destroy();
        waitFor(() -> Boolean.FALSE.equals(record.pushNotificationSettings.get("social")));
        assertEquals(true, record.pushNotificationSettings.get("magazines"));
    }

    @Test
    public void clearingTheCacheEmptiesItAndOffersARestart() throws Exception {
        // A 2048-byte file in the cache directory makes the total read 2.0 KB (2048 / 1024), while
        // the used figure stays at 0 B.
        try (FileOutputStream out = new FileOutputStream(new File(ContentCache.instance.cacheDirectory, "image"))) {
            out.write(new byte[2048]);
        }
        open(3, null);
        assertEquals("Using 0 B of 128MB (2.0 KB in all)", row("pref_content_cache_status").getSummary());
        click("pref_content_cache_clear");
        // Confirming the clear dialog and then draining the main looper lets the clear finish and
        // its restart prompt become the latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Restart the app for this change to take effect.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Reopening page 3 rebuilds the status row, which now reports 0 B in all.
        open(3, null);
        assertEquals("Using 0 B of 128MB (0 B in all)", row("pref_content_cache_status").getSummary());
    }

    /**
     * Searches the whole view tree under the window's decor view for the view showing this text
     * and returns its text size in pixels.
     */
    static float textSize(Activity activity, String text) {
        return Screens.find(activity.getWindow().getDecorView(), text).getTextSize();
    }

    @Test
    public void largeFontEnlargesTheTextOfTheRestartedPageAndTheHome() throws Exception {
        String title = "Markets rally on rate hopes";
        // The home page text is measured before the font change so it can be compared with the
        // size afterwards.
        float home = textSize(openHome().getActivity(), title);
        SettingsActivity settings = open(0, null);
        float row = textSize(settings, "About");
        click("pref_font_size");
        pick(ShadowAlertDialog.getLatestAlertDialog(), "Large");
        // Choosing a font size restarts settings through a new intent; building an activity from
        // that intent gives the page as the app recreates it, and its About row must be larger
        // than before.
        Activity restarted = Robolectric.buildActivity(SettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(textSize(restarted, "About") > row);
        assertTrue(textSize(openHome().getActivity(), title) > home);
    }

    @Test
    public void fullScreenOpensTheHomeFullScreen() throws Exception {
        open(2, null);
        click("fullscreen");
        // The window flags hold many bits, so only FLAG_FULLSCREEN is masked out and tested.
        assertTrue((openHome().getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void theMutedScreenListsTheMutesSettingsCountsAndATapUnmutesOne() throws Exception {
        ApiServer.UserRecord record = standIns.api.newUser();
        User user = FlipboardManager.instance.user;
        user.uid = record.uid;
        FeedItem ann = JsonSerializer.fromJson("{service: flipboard, authorUsername: ann, authorDisplayName: Ann}", FeedItem.class);
        FeedItem bob = JsonSerializer.fromJson("{service: flipboard, authorUsername: bob, authorDisplayName: Bob}", FeedItem.class);
        // One author is muted with no section and the other with the cover stories section;
        // together they give the two muted sources counted on the home page.
        ItemActions.muteAuthor(null, null, ann, null);
        ItemActions.muteAuthor(null, user.getCoverStoriesSection(), bob, null);
        open(0, null);
        assertEquals("2 muted sources", row("pref_muted_sources").getSummary());

        click("pref_muted_sources");
        // The muted screen is started for a result, so the test builds it from that intent and
        // hands a result back itself afterwards.
        Intent started = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        MuteActivity muted = Robolectric.buildActivity(MuteActivity.class, started).setup().get();
        assertNotNull(Screens.find(muted.getWindow().getDecorView(), "Bob"));
        Screens.tap(muted.getWindow().getDecorView(), "Ann");
        // Even with RESULT_CANCELED the summary drops to one, so the count refresh does not depend
        // on the result code.
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("1 muted source", row("pref_muted_sources").getSummary());
        // The unmute reaches the server in the background; only the other author's key, in
        // service:username form, remains.
        waitFor(() -> record.mutes.equals(Set.of("flipboard:bob")));

        // User.load is reached by reflection with the manager to rebuild the user from saved
        // state, as after a restart, so these checks show the unmute was stored and not just held
        // in memory.
        User restarted = ReflectionHelpers.callStaticMethod(User.class, "load", ClassParameter.from(FlipboardManager.class, FlipboardManager.instance));
        assertTrue(restarted.isMuted(bob, Section.COVER_STORIES_ID));
        assertFalse(restarted.isMuted(ann, Section.COVER_STORIES_ID));
    }

    @Test
    public void theBlockedUsersScreenListsWhomTheServerHoldsAndATapUnblocks() throws Exception {
        ApiServer.UserRecord ann = standIns.api.newUser();
        ann.name = "Ann";
        // The block is set on the server before the page opens, so the blocked-users screen can
        // only learn of it by fetching the list.
        standIns.api.blockedUsers.add(ann.uid);
        open(0, null);
        click("pref_blocked_users");
        ManageBlockedUsersActivity blocked = Robolectric.buildActivity(ManageBlockedUsersActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        waitFor(() -> Screens.find(blocked.getWindow().getDecorView(), "Ann") != null);

        Screens.tap(blocked.getWindow().getDecorView(), "Ann");
        // The empty-list message appears once the unblock has finished, and by then the server's
        // set must be empty.
        waitFor(() -> Screens.find(blocked.getWindow().getDecorView(), "You have not blocked anyone.") != null);
        assertTrue(standIns.api.blockedUsers.isEmpty());
    }

    @Test
    public void editedNameIsSavedAndShownOnTheProfileAndARefusalKeepsTheScreen() {
        ApiServer.UserRecord held = signIn();
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        open(0, null);
        click("pref_edit_profile");
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The edit screen is started for a result with request code 7747.
        assertEquals(7747, started.requestCode);
        UpdateAccountActivity edit = Robolectric.buildActivity(UpdateAccountActivity.class, started.intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.update_account_name);
        assertEquals("Ann", name.getText().toString());

        // An empty name is refused with a toast and the edit screen stays open, so nothing is
        // saved.
        name.setText("");
        tap(edit.getWindow().getDecorView(), "Save");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("A name is required", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(edit.isFinishing());

        name.setText("Rosa D.");
        tap(edit.getWindow().getDecorView(), "Save");
        // A valid name finishes the screen with RESULT_OK and updates the server record.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Rosa D.", held.name);
        // Draining the looper lets the profile activity, built before the edit, pick up the change
        // so that its views show the new name.
        idle();
        assertNotNull(find(profile.getWindow().getDecorView(), "Rosa D."));
    }

    @Test
    public void webSignInIsApprovedWithItsCodeAndAMadeUpCodeIsRefused() {
        ApiServer.UserRecord held = signIn();
        // The server issues a pending web sign-in and returns its code; a code it never issued
        // must be refused with a toast that names that code, leaving the page open.
        String code = standIns.api.newWebLogin();
        open(0, null);
        click("pref_authorize_web_login");
        GenericFragmentActivity page = Robolectric.buildActivity(GenericFragmentActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        EditText codeView = (EditText) page.findViewById(R.id.web_authorize_code);

        codeView.setText("000000");
        tap(page.getWindow().getDecorView(), "Approve");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No web sign-in is waiting for the code 000000", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(page.isFinishing());

        codeView.setText(code);
        tap(page.getWindow().getDecorView(), "Approve");
        waitFor(page::isFinishing);
        // Approving links the issued code to the signed-in user's uid on the server, and the page
        // finishes.
        assertEquals(held.uid, standIns.api.webLogins.get(code));
    }

    /**
     * Signs in to a new account named Ann on the API stand-in.
     */
    private ApiServer.UserRecord signIn() {
        ApiServer.UserRecord held = standIns.account("Ann");
        standIns.logIn(held);
        return held;
    }

    @Test
    public void licensesPageShows() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
        ((LinearLayout) content.getChildAt(0)).getChildAt(1).performClick();
        GenericFragmentActivity page = Robolectric.buildActivity(GenericFragmentActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("Open-source licenses", page.getTitle());
        // The page's first fragment has a WebView as its view, and the last URL it loaded must be
        // the bundled licenses asset.
        WebView web = (WebView) page.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("file:///android_asset/licenses.html", shadowOf(web).getLastLoadedUrl());
    }
}
