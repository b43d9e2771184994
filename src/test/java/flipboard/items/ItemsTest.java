/*
 * Drives the home (cover stories) section under Robolectric as a user would, then checks both the
 * screens and what the server in standIns.api recorded (likes, social actions, preferences, mutes,
 * short links). setUp gives the app user a uid the server knows and adds one more item, "odd-1",
 * whose source URL uses ftp. openHome builds the SectionActivity and waits for its pages. view,
 * page and item find item views through the FeedItem each view carries as its tag. chooseOption
 * and share drive the long-press options dialog and the share bottom sheet, and they read home and
 * fragment, so openHome must run first.
 */
package flipboard.items;

import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.Screens;
import flipboard.StandIns;
import flipboard.activities.ComposeActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.ReadLaterActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.NoContentView;
import flipboard.gui.section.ItemActionBar;
import flipboard.gui.section.RetainedStatePage;
import flipboard.gui.section.SectionFragment;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.ReadLaterSignIn;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a user does with an item of the home section: open it, like it, flag it, share it, tune
 * the feed by it.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
    /**
     * A JUnit rule field must be public; its api object holds the feeds and records that every
     * test seeds and checks.
     */
    @Rule
    public StandIns standIns = new StandIns();

    /**
     * The app's user from FlipboardManager, read once in setUp; a test that logs in another
     * account reads FlipboardManager.instance.user afresh instead.
     */
    User user;
    /**
     * Set by openHome and used by every helper that looks up item views or dialogs.
     */
    SectionActivity home;
    SectionFragment fragment;

    @Before
    public void setUp() {
        // The uid comes from a user the server knows, so likes and flags are recorded against it;
        // the like test later swaps in an id the server does not know, to get a refusal.
        user = FlipboardManager.instance.user;
        user.getCoverStoriesSection();
        user.uid = standIns.api.newUser().uid;
        // A LinkedHashMap keeps the fields in insertion order; the ftp source URL is what the
        // share test expects to see unchanged in the shared text.
        Map<String, Object> odd = new LinkedHashMap<>();
        odd.put("id", "odd-1");
        odd.put("type", "post");
        odd.put("title", "Files moved");
        odd.put("service", "flipboard");
        odd.put("sourceURL", "ftp://files.example/moved");
        standIns.api.addItem(Section.COVER_STORIES_ID, odd);
    }

    /**
     * Opens the home and returns the item views of its first page.
     */
    List<View> openHome() throws InterruptedException {
        // setup() runs create, start and resume, so the section fragment exists on return.
        home = Robolectric.buildActivity(SectionActivity.class, SectionActivity.createIntent(RuntimeEnvironment.getApplication(), Section.COVER_STORIES_ID)).setup().get();
        fragment = (SectionFragment) home.getSupportFragmentManager().findFragmentByTag("section");
        // Item views exist only on RetainedStatePage pages; the test waits for three pages because
        // view() and the mute test scan up to three, and the return-to-page test needs page 1.
        waitFor(() -> fragment.flipView != null && fragment.flipView.getNumberOfPages() >= 3 && fragment.flipView.getPageAt(0) instanceof RetainedStatePage);
        return page(0).itemViews;
    }

    /**
     * Throws ClassCastException for any other page kind, so callers check the page type first or
     * wait for it.
     */
    RetainedStatePage page(int index) {
        return (RetainedStatePage) fragment.flipView.getPageAt(index);
    }

    /**
     * The view of the item with this id on the first pages.
     */
    View view(String id) {
        // Scans at most pages 0 to 2 and stops at the first page that is not yet a
        // RetainedStatePage, returning the first view whose tagged item has the id; e.g. an id
        // only on page 3 fails with "no item".
        for (int i = 0; i < 3 && fragment.flipView.getPageAt(i) instanceof RetainedStatePage; i++) {
            for (View view : page(i).itemViews) {
                if (id.equals(item(view).id)) {
                    return view;
                }
            }
        }
        throw new AssertionError("no item " + id);
    }

    /**
     * Every lookup by id relies on item views carrying their FeedItem as the tag.
     */
    static FeedItem item(View view) {
        return (FeedItem) view.getTag();
    }

    /**
     * Long-presses the item and picks the option with the given text.
     */
    void chooseOption(View itemView, int option) throws InterruptedException {
        // performLongClick returns true only when a listener handled it; idling the main looper
        // lets the "item_options" DialogFragment show before it is looked up.
        assertTrue(itemView.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog options = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("item_options")).getDialog();
        // The list is the first child of the dialog's content; each row is built from the adapter
        // only to read its text, and the click goes to the first row whose text equals the
        // option's string, e.g. R.string.flag_inappropriate.
        ListView list = (ListView) ((ViewGroup) options.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (home.getString(option).equals(((TextView) row.findViewById(R.id.item_option_share_row_text)).getText().toString())) {
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No row with that text fails the test, naming the missing option.
        throw new AssertionError("no option " + home.getString(option));
    }

    @Test
    public void anOpenedItemShowsAndTheSectionReturnsToTheItemTheUserEndedOn() throws Exception {
        // The flag is written before the home opens, so the screens built afterwards see it.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("detail_to_detail_on_phone", true).apply();
        View tapped = openHome().get(1);
        waitFor(() -> fragment.flipView.getPageAt(1) instanceof RetainedStatePage);
        // The first item of page 1 is where the user ends in the detail view; coming back must
        // flip the section to page 1, the page holding it.
        String laterId = item(page(1).itemViews.get(0)).id;
        tapped.performClick();
        // The tap starts DetailActivity for a result, and that intent is reused below to hand the
        // result back.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        List<String> ids = List.of(started.getStringArrayExtra("extra_item_ids"));
        // The pager opens on the position of the tapped item within the id array the intent
        // carries.
        assertEquals(ids.indexOf(item(tapped).id), pager.getCurrentItem());
        // The text check expects title, author name and body joined by blank lines in a single
        // TextView.
        assertTrue(findText(pager, item(tapped).title + "\n\n" + item(tapped).authorDisplayName + "\n\n" + item(tapped).text) != null);

        pager.setCurrentItem(ids.indexOf(laterId));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Robolectric does not deliver results by itself, so the detail's result intent is passed
        // to home, and idling the looper runs the work that flips to the page.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.flipView.getCurrentViewIndex());
    }

    @Test
    public void anItemTheSectionDoesNotHoldShowsNoContent() {
        // An id the section does not hold, sent with the section id as the detail screen's only
        // input.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("sid", Section.COVER_STORIES_ID).putExtra("extra_current_item", "gone-1");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TextView text = (TextView) detail.findViewById(R.id.no_content_root).findViewById(R.id.no_content_text);
        assertEquals("Nothing to show from Cover Stories", text.getText().toString());
        assertTrue(detail.findViewById(R.id.no_content_root) instanceof NoContentView);
        detail.onBackPressed();
        // Even with nothing shown, going back reports the requested id as extra_result_item_id.
        assertEquals("gone-1", shadowOf(detail).getResultIntent().getStringExtra("extra_result_item_id"));
    }

    @Test
    public void aTappedAlbumShowsItsPictures() throws Exception {
        // The first album in the server's feed is moved to the front before the home opens, so it
        // lands on the first pages that view() scans.
        List<Map<String, Object>> items = standIns.api.feeds.get(Section.COVER_STORIES_ID).items;
        Map<String, Object> album = items.stream().filter(i -> "album".equals(i.get("type"))).findFirst().get();
        items.remove(album);
        items.add(0, album);
        openHome();
        view((String) album.get("id")).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // The detail pager for an album has three pages, and its first child is an image view.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof FLImageView);
    }

    @Test
    public void flipIntoOffersTheUsersOwnMagazinesAndTheChosenOneHoldsTheItem() throws Exception {
        // Ann owns two magazines on the server, made in the order Travel then Food, and the picker
        // is expected to list them in that order.
        ApiServer.UserRecord owner = standIns.account("Ann");
        standIns.api.newMagazine(owner, "Travel");
        Map<String, Object> food = standIns.api.newMagazine(owner, "Food");
        standIns.logIn(owner);
        // Logging in loads the magazines in the background, so the test waits until both arrive
        // before opening the home.
        waitFor(() -> FlipboardManager.instance.user.getAllMagazines().size() == 2);
        FlipboardManager.instance.user.getCoverStoriesSection();
        View flipped = openHome().get(1);
        chooseOption(flipped, R.string.flip_ui_title);
        ListView magazines = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(List.of("Travel", "Food"), List.of(magazines.getAdapter().getItem(0).toString(), magazines.getAdapter().getItem(1).toString()));
        // Position 1 is Food; the toast confirms the flip, and Food's server feed then holds the
        // flipped item first.
        magazines.performItemClick(null, 1, 1);
        waitFor(() -> "Added to Food".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(item(flipped).id, standIns.api.feeds.get(food.get("remoteid")).items.get(0).get("id"));
    }

    @Test
    public void aLikeIsCountedOnTheServerAndARefusedOneIsTakenBack() throws Exception {
        openHome();
        View liked = view("coverstories-1");
        liked.findViewById(R.id.item_action_bar_like_button).performClick();
        // The like reaches the server in the background; the test waits until the item's like set
        // holds this user's uid.
        waitFor(() -> standIns.api.likes.getOrDefault(item(liked).id, java.util.Set.of()).contains(user.uid));
        assertEquals("1 like", ((TextView) liked.findViewById(R.id.item_action_bar_activity_text)).getText().toString());

        // The server does not know this uid, so the next like is refused.
        user.uid = "unknown";
        View refused = view("coverstories-2");
        refused.findViewById(R.id.item_action_bar_like_button).performClick();
        // The item counts as liked at once, before the server answers, and is set back after the
        // refusal toast, with the activity text hidden.
        assertTrue(item(refused).isLiked());
        waitFor(() -> "Could not like this item".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(item(refused).isLiked());
        assertEquals(View.GONE, refused.findViewById(R.id.item_action_bar_activity_text).getVisibility());
    }

    @Test
    public void eachActionButtonShowsItsOwnShapeAndWord() {
        ItemActionBar bar = new ItemActionBar(RuntimeEnvironment.getApplication());
        Set<Integer> images = new HashSet<>();
        // Four action buttons; each image must be more than twice as wide as tall, e.g. a 48-wide,
        // 20-high drawable passes.
        for (int id : new int[]{R.id.item_action_bar_share_button, R.id.item_action_bar_like_button, R.id.item_action_bar_comment_button, R.id.item_action_bar_flip_button}) {
            Drawable image = ((ImageView) bar.findViewById(id)).getDrawable();
            // A shape with its word beside it.
            assertTrue(image.getIntrinsicWidth() > 2 * image.getIntrinsicHeight());
            images.add(shadowOf(image).getCreatedFromResId());
        }
        // The resource ids go into a set, so four entries mean no two buttons share an image.
        assertEquals(4, images.size());
    }

    @Test
    public void aFlaggedItemIsHiddenAtOnceAndTheServerHoldsTheFlag() throws Exception {
        View flagged = openHome().get(1);
        String id = item(flagged).id;
        chooseOption(flagged, R.string.flag_inappropriate);
        // Flagging asks first, in a DialogFragment tagged "flag_inappropriate"; its positive
        // button confirms.
        DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("flag_inappropriate");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The item's slot on page 0 now shows the removal text in place of the item, while the
        // server gets the flag in the background.
        TextView removed = (TextView) page(0).itemViews.get(1).findViewById(R.id.removed_text);
        assertEquals(home.getString(R.string.hidden_item_text_marked_inappropriate), removed.getText().toString());
        assertTrue(user.shouldHide(item(flagged), Section.COVER_STORIES_ID));
        waitFor(() -> standIns.api.socialActions.stream().anyMatch(a -> a.get("action").equals("flag") && a.get("oid").equals(id)
                && a.get("value").equals("inappropriate")));
    }

    /**
     * Shares the item through the share sheet's entry of the given package, or of the given label.
     */
    List<String> share(View itemView, String pick) throws InterruptedException {
        // The share button opens the activity's bottom sheet; the test waits until the sheet holds
        // its picker view.
        itemView.findViewById(R.id.item_action_bar_share_button).performClick();
        waitFor(() -> home.bottomSheet != null && home.bottomSheet.getChildCount() > 0);
        // The picker's second child is the grid of share targets, listed in the sheet's order.
        GridView grid = (GridView) ((IntentPickerSheetView) home.bottomSheet.getChildAt(0)).getChildAt(1);
        List<String> entries = new ArrayList<>();
        int picked = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            IntentPickerSheetView.ActivityInfo info = (IntentPickerSheetView.ActivityInfo) grid.getAdapter().getItem(i);
            entries.add(info.componentName.getPackageName() + "/" + info.label);
            // An entry is picked when either its package or its label equals pick; when several
            // match, the last one wins, and entries records each as "package/label".
            picked = pick.equals(info.componentName.getPackageName()) || pick.equals(info.label) ? i : picked;
        }
        grid.performItemClick(null, picked, picked);
        return entries;
    }

    @Test
    public void sharingToAnotherAppSendsTheShortUrlOrTheLongOneWhenShorteningFails() throws Exception {
        // Both apps are registered to accept ACTION_SEND of text/plain, so the package manager can
        // offer them as share targets.
        for (String app : new String[]{"com.example.mail", "com.android.bluetooth"}) {
            ComponentName component = new ComponentName(app, app + ".Send");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        openHome();
        FeedItem story = item(view("coverstories-1"));
        List<String> entries = share(view("coverstories-1"), "com.example.mail");
        // Only the mail app is offered among the added apps; bluetooth is left out, and two
        // entries belong to the app itself.
        assertEquals(List.of("com.example.mail", "flipboard.app", "flipboard.app"), entries.stream().map(e -> e.split("/")[0]).toList());
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.mail", sent.getComponent().getPackageName());
        // The shared text is the title, a space and the short link the server issued, e.g.
        // ".../s/1" for the first link; the server maps that link back to the item's source URL.
        assertEquals(story.title + " " + standIns.api.url() + "/s/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(story.sourceURL, standIns.api.shortUrls.get(standIns.api.url() + "/s/1"));

        // share() waits for a child in the sheet, so the sheet must be empty again before the next
        // share starts.
        waitFor(() -> home.bottomSheet.getChildCount() == 0);
        share(view("odd-1"), "com.example.mail");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The ftp item's text carries its long source URL rather than a short link.
        assertEquals("Files moved ftp://files.example/moved", shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        waitFor(() -> home.bottomSheet.getChildCount() == 0);
        // Picking by label selects the app's own "post to profile" entry, which the server records
        // as a share with the value "profile".
        share(view("coverstories-1"), home.getString(R.string.share_to_profile));
        waitFor(() -> standIns.api.socialActions.stream().anyMatch(a -> a.get("action").equals("share") && a.get("value").equals("profile")));
    }

    @Test
    public void theSectionShrinksBehindItsShareSheetUntilTheSheetGoes() throws Exception {
        openHome();
        View content = home.getContentView();
        // The section's flip-into menu item opens the share sheet on this screen.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.section_flip_into));
        waitFor(() -> home.bottomSheet != null && home.bottomSheet.getState() == BottomSheetLayout.State.EXPANDED);
        View screen = ((ViewGroup) content).getChildAt(0);
        // While the sheet is expanded, the screen beneath is scaled below full size over a black
        // background.
        assertTrue(screen.getScaleX() < 1);
        assertEquals(Color.BLACK, ((ColorDrawable) content.getBackground()).getColor());

        home.bottomSheet.dismissSheet();
        waitFor(() -> home.bottomSheet.getState() == BottomSheetLayout.State.HIDDEN);
        // After the sheet is hidden, scale is exactly 1 and the content has no background.
        assertEquals(1, screen.getScaleX(), 0);
        assertEquals(null, content.getBackground());
    }

    @Test
    public void sharingToAnAccountAsksThenOpensThePostWithTheText() throws Exception {
        // A twitter account on the user adds a Twitter entry to the sheet after the two built-in
        // entries.
        user.accounts.put("twitter", new Account("twitter", null));
        openHome();
        FeedItem story = item(view("coverstories-1"));
        List<String> entries = share(view("coverstories-1"), "Twitter");
        assertEquals(List.of("flipboard.app/Post to your profile", "flipboard.app/Send in a message", "flipboard.app/Twitter"), entries);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the account asks first, in a DialogFragment tagged "share_to_account".
        DialogFragment prompt = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("share_to_account");
        ((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent compose = shadowOf(home).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        // The post starts with the title, a space and the long source URL, not a short link.
        assertEquals(story.title + " " + story.sourceURL, compose.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showLessAndFollowingATopicFromTheTuningMenuReachTheServer() throws Exception {
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("remoteid", "flipboard/topic/cycling");
        topic.put("title", "Cycling");
        topic.put("feedType", "topic");
        // The topic is linked from the second item of the server's feed, and the show-more view
        // offers it as a chip.
        standIns.api.feeds.get(Section.COVER_STORIES_ID).items.get(1).put("sectionLinks", List.of(topic));
        openHome();
        View tuned = view("coverstories-1");
        chooseOption(tuned, R.string.tune_header);
        Dialog menu = ShadowDialog.getLatestDialog();

        menu.findViewById(R.id.tuning_show_less_tile).performClick();
        // "Show less" stores one negative preference keyed by the item's source URL for this
        // section.
        waitFor(() -> standIns.api.preferences.size() == 1);
        // The time field is dropped before comparing, so the check does not depend on when the
        // preference was sent.
        assertEquals(Map.of("key", "url", "value", item(tuned).sourceURL, "sid", Section.COVER_STORIES_ID, "undo", "false", "kind", "negative"),
                without(standIns.api.preferences.get(0), "time"));

        menu.findViewById(R.id.tuning_show_more_tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chip is found by its text anywhere in the tuning dialog's window.
        View chip = findText(menu.getWindow().getDecorView(), "Cycling");
        chip.performClick();
        assertTrue(user.isFollowing(item(tuned).sectionLinks.get(0)));
        // Each chip click sends a topic preference; the first follows (undo false), the second
        // unfollows (undo true), and the server keeps them in order.
        waitFor(() -> topicUndos().equals(List.of("false")));
        chip.performClick();
        assertFalse(user.isFollowing(item(tuned).sectionLinks.get(0)));
        waitFor(() -> topicUndos().equals(List.of("false", "true")));
    }

    @Test
    public void authorsMutedFromAProfileAndFromAnItemAreHiddenAndTheServerHoldsBoth() throws Exception {
        // Bob's item is a copy of the first item in Ann's profile feed, given its own id and
        // author so muting Bob hides only it.
        Map<String, Object> bob = new LinkedHashMap<>(standIns.api.feeds.get("flipboard/user/ann").items.get(0));
        bob.putAll(Map.of("id", "bob-1", "authorUsername", "bob", "authorDisplayName", "Bob"));
        standIns.api.addItem(Section.COVER_STORIES_ID, bob);
        ApiServer.UserRecord annRecord = standIns.api.newUser();
        annRecord.name = "Ann";
        Map<String, Object> annItem = new LinkedHashMap<>(standIns.api.feeds.get("flipboard/user/ann").items.get(0));
        annItem.put("authorUsername", annRecord.username);
        standIns.api.addItem(Section.COVER_STORIES_ID, annItem);
        // The same item goes into the home feed and into the new user's profile feed, so muting
        // from the profile must hide it on the home.
        standIns.api.addItem("flipboard/user/" + annRecord.uid, annItem);
        openHome();
        chooseOption(view("bob-1"), R.string.tune_header);
        // Bob is muted from the item's tuning menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.tuning_mute_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Section ann = new Section("flipboard/user/" + annRecord.uid, "Ann", "flipboard", null, false);
        ann.meta.feedType = "profile";
        user.sections.add(ann);
        // The profile section must be in the user's sections before its screen opens; its
        // toolbar's mute action mutes Ann.
        SectionActivity profile = Robolectric.buildActivity(SectionActivity.class, ann.createIntent(home, "test")).setup().get();
        waitFor(ann::isLoaded);
        profile.getToolbar().getMenu().performIdentifierAction(R.id.section_mute_user, 0);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> removed = new ArrayList<>();
        // Walks the home's first pages; a hidden item shows its removal text, any other item is
        // listed by id.
        for (int i = 0; i < 3 && fragment.flipView.getPageAt(i) instanceof RetainedStatePage; i++) {
            for (View view : page(i).itemViews) {
                TextView text = (TextView) view.findViewById(R.id.removed_text);
                removed.add(text != null ? text.getText().toString() : item(view).id);
            }
        }
        // Exactly two items read as muted, and the server's mute set for this user holds both
        // authors as "flipboard:" plus username.
        assertEquals(2, java.util.Collections.frequency(removed, "You muted this source."));
        assertFalse(removed.contains("bob-1") || removed.contains("ann-1"));
        waitFor(() -> standIns.api.users.get(user.uid).mutes.equals(java.util.Set.of("flipboard:bob", "flipboard:" + annRecord.username)));
    }

    @Test
    public void savingForLaterWithNoServiceConnectsOneThenSavesTheItem() throws Exception {
        openHome();
        chooseOption(view("coverstories-1"), R.string.read_later);
        // With no read-later service, the option asks first, and confirming starts
        // ReadLaterActivity for a result.
        DialogFragment ask = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("read_later");
        ((AlertDialog) ask.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        ReadLaterActivity readLater = Robolectric.buildActivity(ReadLaterActivity.class, started).setup().get();

        Screens.tap(readLater.getWindow().getDecorView(), "Reading List");
        // Finishing the sign-in for "ann" closes the screen; its result code is handed back to
        // home with no data, and the save then reaches the server.
        ReadLaterSignIn.completeSignIn("ann");
        assertTrue(readLater.isFinishing());
        shadowOf(home).receiveResult(started, shadowOf(readLater).getResultCode(), null);
        waitFor(() -> standIns.api.socialActions.stream().anyMatch(a -> a.get("action").equals("readLater")
                && a.get("oid").equals("coverstories-1") && a.get("value").equals("readinglist")));
        // The connected account's screen name comes from the sign-in.
        assertEquals("ann", user.getAccount("readinglist").userInfo.screenname);
    }

    /**
     * The undo flags of the topic preferences the server holds.
     */
    List<String> topicUndos() {
        // The undo values of the server's topic preferences, in the order the server received
        // them.
        return standIns.api.preferences.stream().filter(p -> p.get("key").equals("topic")).map(p -> p.get("undo")).toList();
    }

    /**
     * Works on a copy, so the server's own preference map keeps its time field.
     */
    static Map<String, String> without(Map<String, String> map, String key) {
        Map<String, String> copy = new LinkedHashMap<>(map);
        copy.remove(key);
        return copy;
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals the given text, or
     * null when none does.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
