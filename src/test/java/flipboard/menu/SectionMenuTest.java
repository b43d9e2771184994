/*
 * Tests the section screen's toolbar menu and the screens it leads to under Robolectric: the
 * magazine editor, subsection picker, share sheet, invitations, flip compose, tablet search and
 * content drawer. setUp makes the app user a server user who owns "magazine/weekend" and follows
 * the science topic, and copies those sections onto the server's user record. open launches a
 * SectionActivity and waits for its section to load. choose, dialog and press run menu items and
 * dialog buttons, each idling the main looper, and Editor opens MagazinePreferencesActivity from a
 * section's edit item. Each test checks both the screens and the feeds, users and requests held by
 * standIns.api.
 */
package flipboard.menu;

import static flipboard.Screens.find;
import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.StandIns;
import flipboard.activities.ContentDrawerTabletActivity;
import flipboard.activities.FlipComposeActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.MagazinePreferencesActivity;
import flipboard.activities.SearchTabletActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.SubsectionActivity;
import flipboard.app.R;
import flipboard.gui.dialog.EditTextDialogFragment;
import flipboard.gui.section.RetainedStatePage;
import flipboard.gui.section.SectionFragment;
import flipboard.json.JsonSerializer;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubs.ApiServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The section menu as a user meets it, with the API stand-in as the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionMenuTest {
    /**
     * A JUnit rule field must be public; its api object is the server every test reads and
     * changes.
     */
    @Rule
    public StandIns standIns = new StandIns();

    User user;
    /**
     * The server's copy of the magazine; tests change its owner, contributors and invite tokens,
     * and read its title and coverReset.
     */
    ApiServer.Feed weekend;

    /**
     * A signed-in user who owns the magazine "Weekend" and follows the science topic.
     */
    @Before
    public void setUp() {
        user = FlipboardManager.instance.user;
        ApiServer.UserRecord record = standIns.api.newUser();
        user.uid = record.uid;
        FlipboardManager.instance.firstLaunch = false;
        Section magazine = new Section("magazine/weekend", "Weekend", "flipboard", null, false);
        magazine.meta.feedType = "magazine";
        // meta.userid equal to the user's uid is what makes the user the owner on the app side;
        // theMenuOffersWhatAppliesToTheSection flips it to change the menu.
        magazine.meta.userid = user.uid;
        user.sections.add(magazine);
        user.sections.add(new Section("flipboard/topic/science", "Science", "flipboard", null, false));
        // The server holds the same sections, so a sync of the user keeps them.
        for (Section section : user.sections) {
            // Each section's meta goes through JSON into a plain Map, the form the server record
            // stores.
            record.sections.add(JsonSerializer.fromJson(JsonSerializer.toJson(section.meta), Map.class));
        }
        // The magazine's remoteid "auth/magazine/weekend" differs from its target
        // "magazine/weekend"; findMagazine looks it up by the former, findSection by the latter.
        user.magazines.add(JsonSerializer.fromJson("{remoteid: 'auth/magazine/weekend', magazineTarget: 'magazine/weekend', title: Weekend}", Magazine.class));
        weekend = standIns.api.feeds.get("magazine/weekend");
        // With the server owner equal to the user, saves and deletes are accepted; the
        // refused-save test swaps in another owner.
        weekend.owner = user.uid;
    }

    SectionActivity open(String sectionId, String invite) throws InterruptedException {
        // invite may be null; tests pass an invite JSON to drive the invitation flow.
        Intent intent = SectionActivity.createIntent(RuntimeEnvironment.getApplication(), sectionId).putExtra("extra_invite", invite);
        // The section the screen opens: a later sync of the user replaces the user's own objects.
        Section section = user.findSection(sectionId);
        SectionActivity activity = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
        // Waits on the section found before the screen opened.
        waitFor(section::isLoaded);
        return activity;
    }

    static SectionFragment fragment(SectionActivity activity) {
        return (SectionFragment) activity.getSupportFragmentManager().findFragmentByTag("section");
    }

    static boolean shows(SectionActivity activity, int item) {
        // The tests call this several times on one screen after changing section data, and read
        // the item's visibility after onUserInteraction each time.
        activity.onUserInteraction();
        return activity.getToolbar().getMenu().findItem(item).isVisible();
    }

    static void choose(FlipboardActivity activity, int item) {
        // Runs the item as if picked from the toolbar menu, then idles the looper so any dialog or
        // started activity appears.
        activity.getToolbar().getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog(FragmentActivity activity, String tag) throws InterruptedException {
        // Some dialogs come only after background work, so the test waits for the tagged fragment
        // first; the cast fails for a dialog that is not an AlertDialog.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the magazine editor from a section's edit item and keeps its intent, so the editor's
     * result can be handed back to that section.
     */
    static class Editor {
        final Intent intent;
        final MagazinePreferencesActivity activity;
        final PreferenceFragment page;

        Editor(SectionActivity section) {
            this(section, false);
        }

        /**
         * With restarted, the editor comes back after the app restarted, when the user's list no
         * longer holds the magazine's section.
         */
        Editor(SectionActivity section, boolean restarted) {
            // The edit intent is taken before the section is removed, so on a restart the editor
            // still gets a valid intent but finds no matching section among the user's sections.
            choose(section, R.id.section_edit_magazine);
            intent = shadowOf(section).getNextStartedActivityForResult().intent;
            if (restarted) {
                FlipboardManager.instance.user.sections.removeIf(s -> s.hasRemoteId("magazine/weekend"));
            }
            activity = Robolectric.buildActivity(MagazinePreferencesActivity.class, intent).setup().get();
            // PreferenceFragment belongs to android.preference, so it lives in the framework
            // fragment manager, not the support one.
            page = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("magazine");
        }

        void click(String key) {
            // Preference.performClick(PreferenceScreen) cannot be called from the test directly,
            // so reflection runs it with the page's own screen.
            ReflectionHelpers.callInstanceMethod(page.findPreference(key), "performClick",
                    ClassParameter.from(PreferenceScreen.class, page.getPreferenceScreen()));
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * Returns the edit fragment so a test can check whether its dialog stayed open after the
         * positive button.
         */
        EditTextDialogFragment typeTitle(String title) throws InterruptedException {
            click("pref_key_mag_title");
            AlertDialog dialog = dialog(activity, "edit_dialog");
            EditTextDialogFragment field = (EditTextDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit_dialog");
            field.editText.setText(title);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            return field;
        }
    }

    @Test
    public void theOwnerRenamesTheMagazineAndTheHeaderShowsTheNewTitle() throws Exception {
        SectionActivity section = open("magazine/weekend", null);
        Editor editor = new Editor(section);
        editor.typeTitle("Sunday Papers");

        // Saving is a menu item of the editor; the editor finishes only after the server accepts.
        choose(editor.activity, R.id.magazine_save);
        waitFor(editor.activity::isFinishing);
        assertEquals("Sunday Papers", weekend.title);
        assertEquals("Sunday Papers", user.findMagazine("auth/magazine/weekend").title);

        // Handing the editor's result back is what makes the section refresh its toolbar title.
        shadowOf(section).receiveResult(editor.intent, shadowOf(editor.activity).getResultCode(), null);
        waitFor(() -> "Sunday Papers".contentEquals(section.getToolbar().getTitle()));
    }

    @Test
    public void anEmptyTitleIsRefusedAndTheDialogStays() throws Exception {
        Editor editor = new Editor(open("magazine/weekend", null));
        // A title of only spaces counts as empty: the dialog stays open and the summary keeps the
        // old title.
        EditTextDialogFragment field = editor.typeTitle("  ");

        assertTrue(field.getDialog().isShowing());
        assertEquals("Weekend", editor.page.findPreference("pref_key_mag_title").getSummary());
    }

    @Test
    public void subsectionPickerOpensTheChosenSubsection() throws Exception {
        SectionActivity science = open("flipboard/topic/science", null);
        SectionFragment fragment = fragment(science);
        waitFor(() -> fragment.flipView.getPageAt(fragment.flipView.getCurrentViewIndex()) instanceof RetainedStatePage);
        // Tapping the header title of the current page opens the subsection picker for a result.
        fragment.flipView.getPageAt(fragment.flipView.getCurrentViewIndex()).findViewById(R.id.header_title_view).performClick();

        Intent pick = shadowOf(science).getNextStartedActivityForResult().intent;
        SubsectionActivity picker = Robolectric.buildActivity(SubsectionActivity.class, pick).setup().get();
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The first row of the science topic's picker is the space subsection.
        shadowOf(list).performItemClick(0);
        assertTrue(picker.isFinishing());

        // The picker's result makes the section start the chosen subsection, and the user gains
        // that section with its title.
        shadowOf(science).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent opened = shadowOf(science).getNextStartedActivity();
        assertEquals("flipboard/topic/space", opened.getStringExtra("extra_section_id"));
        assertEquals("Space", user.findSection("flipboard/topic/space").getTitle());
    }

    @Test
    public void theOwnerDeletesTheMagazineAfterConfirmingAndItsScreenCloses() throws Exception {
        SectionActivity section = open("magazine/weekend", null);
        Editor editor = new Editor(section);
        editor.click("pref_key_members_delete");
        // In this dialog the negative button is the one that deletes.
        press(dialog(editor.activity, "delete_magazine_dialog"), DialogInterface.BUTTON_NEGATIVE);

        assertTrue(editor.activity.isFinishing());
        // Deletion removes the feed on the server and the section from the user; once the editor's
        // result is handed back, the magazine's screen finishes.
        waitFor(() -> !standIns.api.feeds.containsKey("magazine/weekend") && user.findSection("magazine/weekend") == null);
        shadowOf(section).receiveResult(editor.intent, shadowOf(editor.activity).getResultCode(), null);
        assertTrue(section.isFinishing());
    }

    @Test
    public void anEditorReopenedAfterARestartStillResetsTheCover() throws Exception {
        Editor editor = new Editor(open("magazine/weekend", null), true);
        // After a restart the editor leaves out member management but can still reset the cover on
        // the server.
        assertNull(editor.page.findPreference("pref_key_manage_members"));
        editor.click("pref_key_reset_cover");
        waitFor(() -> weekend.coverReset);
    }

    @Test
    public void onlyTheOwnerMayChangeAMagazineAndARefusedSaveKeepsTheEditorOpen() throws Exception {
        SectionActivity section = open("magazine/weekend", null);
        // The owner changes only after the screen opened, so the editor still opens but the server
        // refuses the save.
        weekend.owner = standIns.api.newUser().uid;
        Editor editor = new Editor(section);
        editor.typeTitle("Mine now");
        choose(editor.activity, R.id.magazine_save);

        waitFor(() -> ShadowToast.getLatestToast() != null
                && "Could not save the magazine".contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        // A refused save shows a toast, leaves the editor open and keeps the server title.
        assertFalse(editor.activity.isFinishing());
        assertEquals("Weekend", weekend.title);
    }

    @Test
    public void theMenuOffersWhatAppliesToTheSection() throws Exception {
        // A contributor who is not the owner sees "remove self" and no edit item; setting
        // meta.userid back to the user shows edit and reset cover instead.
        weekend.owner = "owner-id";
        weekend.contributors.add(user.uid);
        Section magazine = user.findSection("magazine/weekend");
        magazine.meta.userid = "owner-id";
        SectionActivity joined = open("magazine/weekend", null);
        assertFalse(shows(joined, R.id.section_edit_magazine));
        assertTrue(shows(joined, R.id.section_remove_self_as_contributor));
        assertFalse(shows(joined, R.id.section_block_user_toggle));

        magazine.meta.userid = user.uid;
        assertTrue(shows(joined, R.id.section_edit_magazine));
        assertTrue(shows(joined, R.id.section_reset_cover_magazine));
        assertFalse(shows(joined, R.id.section_remove_self_as_contributor));

        // A topic section offers no magazine editing.
        assertFalse(shows(open("flipboard/topic/science", null), R.id.section_edit_magazine));
    }

    @Test
    public void blockingAProfilesUserAsksFirstAndUnblockingUndoesIt() throws Exception {
        ApiServer.UserRecord record = standIns.api.newUser();
        Section ann = new Section("flipboard/user/" + record.uid, "Ann", "flipboard", null, false);
        ann.meta.feedType = "profile";
        ann.meta.userid = record.uid;
        user.sections.add(ann);
        SectionActivity profile = open(ann.meta.remoteid, null);
        assertTrue(shows(profile, R.id.section_block_user_toggle));

        choose(profile, R.id.section_block_user_toggle);
        // Blocking asks first, in a dialog tagged "block_user"; unblocking below runs without one.
        press(dialog(profile, "block_user"), DialogInterface.BUTTON_POSITIVE);
        waitFor(ann::isBlockingAuthor);
        assertTrue(standIns.api.blockedUsers.contains(record.uid));
        profile.onUserInteraction();
        // While blocked, the toggle's title reads "Unblock".
        assertEquals("Unblock", profile.getToolbar().getMenu().findItem(R.id.section_block_user_toggle).getTitle());

        choose(profile, R.id.section_block_user_toggle);
        waitFor(() -> !ann.isBlockingAuthor());
        assertFalse(standIns.api.blockedUsers.contains(record.uid));
    }

    static String invite(String token) {
        // The token goes into the JSON unescaped, so tests use plain tokens such as "invite-1".
        return "{\"magazineTarget\":\"magazine/weekend\",\"inviteToken\":\"" + token + "\",\"title\":\"Weekend\"}";
    }

    @Test
    public void aSignedInUserAcceptsAnInvitationAndBecomesAContributor() throws Exception {
        weekend.owner = "owner-id";
        // Only tokens in inviteTokens are accepted; the owner is another user, so this user
        // becomes a contributor.
        weekend.inviteTokens.add("invite-1");
        SectionActivity section = open("magazine/weekend", invite("invite-1"));

        AlertDialog done = dialog(section, "accept_invite");
        // The server adds the contributor before the result dialog shows.
        assertTrue(weekend.contributors.contains(user.uid));
        assertEquals("You are now a contributor to Weekend.", shadowOf(done).getMessage());
    }

    @Test
    public void anUnknownInvitationFailsAndAnAnonymousUserIsAskedToCreateAnAccount() throws Exception {
        // A token the server never issued fails, and the user is not added.
        SectionActivity section = open("magazine/weekend", invite("forged"));
        assertEquals("Could not accept invitation", shadowOf(dialog(section, "accept_invite")).getTitle());
        assertFalse(weekend.contributors.contains(user.uid));

        // A uid of "0" counts as not signed in, so the same invite asks for an account first.
        user.uid = "0";
        SectionActivity anonymous = open("magazine/weekend", invite("invite-1"));
        press(dialog(anonymous, "account_required"), DialogInterface.BUTTON_POSITIVE);
        Intent create = shadowOf(anonymous).getNextStartedActivityForResult().intent;
        // The account screen gets the invite JSON unchanged, so it can accept the invitation after
        // sign-up.
        assertEquals(invite("invite-1"), create.getStringExtra("extra_invite"));
    }

    @Test
    public void sharingTheSectionSharesTheShortLinkTheServerGives() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);
        SectionActivity section = open("magazine/weekend", null);
        choose(section, R.id.section_flip_into);
        waitFor(() -> section.bottomSheet != null && section.bottomSheet.getChildCount() > 0);
        GridView grid = (GridView) ((IntentPickerSheetView) section.bottomSheet.getChildAt(0)).getChildAt(1);
        // Clicks every entry whose component is the registered mail activity.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (mail.equals(((IntentPickerSheetView.ActivityInfo) grid.getAdapter().getItem(i)).componentName)) {
                grid.performItemClick(null, i, i);
            }
        }
        waitFor(() -> shadowOf(section).peekNextStartedActivity() != null);

        String shared = shadowOf(section).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith(standIns.api.url() + "/s/1"));
        // The server links the short URL to the section's web address, with the slash of its id
        // encoded, e.g. "magazine/weekend" becomes "magazine%2Fweekend".
        assertEquals(standIns.api.url() + "/section/magazine%2Fweekend", standIns.api.shortUrls.get(standIns.api.url() + "/s/1"));
    }

    @Test
    public void aFlipIntoTheOwnEmptyMagazineShowsOnItsPages() throws Exception {
        // With no items, the owner's magazine shows the empty message, and the menu offers
        // flipping something in.
        weekend.items.clear();
        SectionActivity section = open("magazine/weekend", null);
        waitFor(() -> find(section.getWindow().getDecorView(), "This magazine is empty. Flip stories into it to fill it.") != null);
        assertTrue(shows(section, R.id.menu_flip_compose));
        choose(section, R.id.menu_flip_compose);
        Intent flip = shadowOf(section).getNextStartedActivityForResult().intent;
        FlipComposeActivity compose = Robolectric.buildActivity(FlipComposeActivity.class, flip).setup().get();
        // The form's first child is the text field, and its second is the button that sends the
        // flip.
        ViewGroup form = (ViewGroup) ((ViewGroup) compose.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("Worth a read");
        form.getChildAt(1).performClick();
        waitFor(compose::isFinishing);

        // Handing the compose result back makes the magazine reload, showing the new item in place
        // of the empty message.
        shadowOf(section).receiveResult(flip, shadowOf(compose).getResultCode(), null);
        waitFor(() -> find(section.getWindow().getDecorView(), "Worth a read") != null);
        assertNull(find(section.getWindow().getDecorView(), "This magazine is empty. Flip stories into it to fill it."));
    }

    @Test
    @Config(qualifiers = "large")
    public void searchOnATabletListsTheMatchingTopicsWhichOpenAndSaysWhenNothingMatches() throws Exception {
        standIns.api.addTopic("flipboard/topic/space", "Space");
        standIns.api.addTopic("flipboard/topic/spain", "Spain");
        standIns.api.addTopic("flipboard/topic/science", "Science");
        user.getCoverStoriesSection();
        SectionActivity home = open(Section.COVER_STORIES_ID, null);
        choose(home, R.id.section_open_search);
        SearchTabletActivity search = Robolectric.buildActivity(SearchTabletActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // In the search screen, child 0 is the query field and child 2 the results list.
        ViewGroup screen = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        ListView results = (ListView) screen.getChildAt(2);
        assertTrue(find(screen, "Type a word to search for topics.") != null);

        ((TextView) screen.getChildAt(0)).setText("spa");
        // "spa" matches Space and Spain but not Science, in that order.
        waitFor(() -> results.getAdapter().getCount() == 2);
        assertEquals(List.of("Space", "Spain"), List.of(results.getAdapter().getItem(0), results.getAdapter().getItem(1)));
        shadowOf(results).performItemClick(0);
        assertEquals("flipboard/topic/space", shadowOf(search).getNextStartedActivity().getStringExtra("extra_section_id"));

        ((TextView) screen.getChildAt(0)).setText("zebra");
        waitFor(() -> find(screen, "Nothing matches \"zebra\".") != null);
        assertEquals(0, results.getAdapter().getCount());

        // The answer for a query cleared before it came is not shown.
        ((TextView) screen.getChildAt(0)).setText("spain");
        ((TextView) screen.getChildAt(0)).setText("");
        // The count of three covers the queries "spa", "zebra" and "spain"; waiting for it and for
        // an idle executor means the late answer for "spain" has already arrived before the looper
        // runs.
        waitFor(() -> Collections.frequency(standIns.api.requests, "GET /v1/search/topics") == 3
                && ((ThreadPoolExecutor) FlipboardManager.backgroundExecutor).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(screen, "Type a word to search for topics.") != null);
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void aContentDrawerFolderListsItsSectionsWhichOpen() throws Exception {
        ContentDrawerTabletActivity drawer = Robolectric.setupActivity(ContentDrawerTabletActivity.class);
        ListView categories = (ListView) drawer.findViewById(R.id.content_drawer_categories);
        // Position 5 of the category list is the folder titled "Space and Astronomy".
        shadowOf(categories).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();

        ListView sections = (ListView) drawer.findViewById(R.id.content_drawer_sections);
        assertEquals("Space and Astronomy", ((TextView) drawer.findViewById(R.id.content_drawer_title)).getText().toString());
        assertTrue(sections.isClickable());
        // A section row in the folder opens that section by its id.
        shadowOf(sections).performItemClick(0);
        assertEquals("flipboard/topic/space", shadowOf(drawer).getNextStartedActivity().getStringExtra("extra_section_id"));
    }
}
