/*
 * Drives SectionActivity through Robolectric against the feeds served by the standIns rule. The
 * tests open sections, wait for the flip view to fill, then flip, rotate and refresh. They also
 * read back the feed requests, read ids and usage events the API recorded. Helpers open the
 * activity, find the fragment tagged section, and read the titles on a RetainedStatePage; a
 * RetainedStatePage whose group has no items is treated as the end page. Pages are built in the
 * background, so checks go through waitFor or idle the main looper after each flip.
 */
package flipboard.section;

import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import flipboard.Screens;
import flipboard.StandIns;
import flipboard.activities.LaunchActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.gui.section.EmptyMagazineFragment;
import flipboard.gui.section.RetainedStatePage;
import flipboard.gui.section.SectionFragment;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.ActivityNavigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The section reader as a user meets it: pages from the API stand-in's feeds, flipped through.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionReaderTest {
    @Rule
    public StandIns standIns = new StandIns();

    User user;

    @Before
    public void setUp() {
        // Runs before every test and registers the home section and two magazine sections with the
        // shared user, so opening those ids finds a known section.
        user = FlipboardManager.instance.user;
        // Called so the home section is in place before a test opens it; its return value is not
        // used.
        user.getCoverStoriesSection();
        Section magazine = new Section("magazine/weekend", "Weekend", "flipboard", null, false);
        magazine.meta.feedType = "magazine";
        user.sections.add(magazine);
        Section empty = new Section("magazine/empty", "Empty", "flipboard", null, false);
        empty.meta.feedType = "magazine";
        user.sections.add(empty);
    }

    static ActivityController<SectionActivity> open(Intent intent) {
        // setup drives the activity to resumed, so the fragment can be looked up as soon as this
        // returns.
        return Robolectric.buildActivity(SectionActivity.class, intent).setup();
    }

    static ActivityController<SectionActivity> open(String sectionId) {
        return open(SectionActivity.createIntent(RuntimeEnvironment.getApplication(), sectionId));
    }

    static SectionFragment fragment(ActivityController<SectionActivity> controller) {
        return (SectionFragment) controller.get().getSupportFragmentManager().findFragmentByTag("section");
    }

    /**
     * The titles of a page of items; empty for anything else.
     */
    static List<String> titles(View page) {
        List<String> titles = new ArrayList<>();
        if (page instanceof RetainedStatePage) {
            for (View item : ((RetainedStatePage) page).itemViews) {
                TextView title = (TextView) item.findViewById(R.id.title);
                // An item view without a title view adds null, so the list keeps one entry per
                // item view, in order.
                titles.add(title != null ? title.getText().toString() : null);
            }
        }
        return titles;
    }

    /**
     * The titles on the page the user sees, once it is a page of items.
     */
    static List<String> currentTitles(SectionFragment fragment) throws InterruptedException {
        // The current page can be some other view until grouping finishes, so this waits for a
        // page of items before reading it.
        waitFor(() -> fragment.flipView.getPageAt(fragment.flipView.getCurrentViewIndex()) instanceof RetainedStatePage);
        return titles(fragment.flipView.getPageAt(fragment.flipView.getCurrentViewIndex()));
    }

    /**
     * Flips on until the end page shows.
     */
    static void flipToTheEnd(SectionFragment fragment) {
        // Each poll either stops on a page of items with an empty group, which is the end page, or
        // flips forward once and polls again.
        waitFor(() -> {
            View page = fragment.flipView.getPageAt(fragment.flipView.getCurrentViewIndex());
            if (page instanceof RetainedStatePage && ((RetainedStatePage) page).group.items.isEmpty()) {
                return true;
            }
            fragment.flipView.flipForward();
            return false;
        });
    }

    static void flip(SectionFragment fragment, boolean forward) throws InterruptedException {
        if (forward) {
            fragment.flipView.flipForward();
        } else {
            fragment.flipView.flipBackward();
        }
        // Idling the main looper runs the flip's posted work, so the caller reads the settled
        // index.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReturningUserStartsTheAppOnTheHomeWithTheFeedsFirstItems() throws Exception {
        // With first run marked done, LaunchActivity starts the section activity, and that started
        // intent is what gets opened here.
        FlipboardManager.instance.markFirstRunComplete();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SectionFragment fragment = fragment(open(shadowOf(launch).getNextStartedActivity()));
        waitFor(() -> fragment.flipView.getNumberOfPages() >= 3);

        assertEquals(0, fragment.flipView.getCurrentViewIndex());
        assertEquals(List.of("Markets rally on rate hopes", "City opens new bike lanes"), currentTitles(fragment));
        // Only the home feed was requested, and only once.
        assertEquals(List.of(Section.COVER_STORIES_ID), standIns.api.feedRequests);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onATabletDraggingTheScrubberJumpsPages() throws Exception {
        ActivityController<SectionActivity> controller = open(Section.COVER_STORIES_ID);
        SectionFragment fragment = fragment(controller);
        waitFor(() -> fragment.flipView.getNumberOfPages() >= 3);
        // Index of the last page known so far; dragging the scrubber to its far end should land
        // there.
        int last = fragment.flipView.getNumberOfPages() - 1;
        SeekBar seekBar = (SeekBar) controller.get().findViewById(R.id.section_scrubber);
        assertTrue(seekBar.isShown() && seekBar.getWidth() > 0 && last >= 2);

        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Touch down at x 0, then move and up at the bar's full width, a drag across the whole
            // scrubber at y 1.
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 0 : seekBar.getWidth(), 1, 0));
        }
        assertEquals(last, fragment.flipView.getCurrentViewIndex());

        // Set in from its parent's left edge, the scrubber keeps its buttons at its own edges.
        View scrubber = (View) seekBar.getParent();
        // Moves the scrubber 100 pixels right inside its parent while keeping its width and
        // vertical bounds. Child positions are relative to the scrubber, so the audio button stays
        // at left 0 and the compose button ends at the scrubber's width.
        scrubber.layout(100, scrubber.getTop(), 100 + scrubber.getWidth(), scrubber.getBottom());
        assertEquals(0, scrubber.findViewById(R.id.section_scrubber_audio).getLeft());
        assertEquals(scrubber.getWidth(), scrubber.findViewById(R.id.section_scrubber_compose).getRight());
    }

    @Test
    public void flippingForwardLoadsTheNextPageOfTheFeedAndFlippingBackReturns() throws Exception {
        SectionFragment fragment = fragment(open(Section.COVER_STORIES_ID));
        // The titles each page showed. Pages are grouped in the background, so a flip may land on
        // the last page, where it asks for more instead of moving on.
        Map<Integer, List<String>> seen = new HashMap<>();
        // Records each page's titles by index and flips forward until the page with the given
        // title shows; a view that is not a page of items just waits.
        waitFor(() -> {
            int index = fragment.flipView.getCurrentViewIndex();
            View page = fragment.flipView.getPageAt(index);
            if (!(page instanceof RetainedStatePage)) {
                return false;
            }
            seen.put(index, titles(page));
            if (titles(page).contains("Art fair draws record crowds")) {
                return true;
            }
            fragment.flipView.flipForward();
            return false;
        });
        // The second feed request continues after coverstories-10, so flipping forward triggered a
        // load of more items.
        assertEquals("auth/flipboard/coverstories after coverstories-10", standIns.api.feedRequests.get(1));

        int index = fragment.flipView.getCurrentViewIndex();
        flip(fragment, false);
        // One flip back lands on the previous index and shows the titles recorded for it on the
        // way forward.
        assertEquals(index - 1, fragment.flipView.getCurrentViewIndex());
        assertEquals(seen.get(index - 1), currentTitles(fragment));
    }

    @Test
    public void theEndPageFollowsTheLastItemAndNothingMoreLoads() throws Exception {
        SectionFragment fragment = fragment(open(Section.COVER_STORIES_ID));
        List<String> ids = new ArrayList<>();
        // Highest index whose items were already counted. A flip that stays on the last page while
        // more load must not add that page's items twice.
        int counted = -1;
        while (true) {
            waitFor(() -> fragment.flipView.getPageAt(fragment.flipView.getCurrentViewIndex()) instanceof RetainedStatePage);
            RetainedStatePage page = (RetainedStatePage) fragment.flipView.getPageAt(fragment.flipView.getCurrentViewIndex());
            // A page of items with no items is the end page, which ends the walk.
            if (page.group.items.isEmpty()) {
                break;
            }
            if (counted < fragment.flipView.getCurrentViewIndex()) {
                counted = fragment.flipView.getCurrentViewIndex();
                for (FeedItem item : page.group.items) {
                    ids.add(item.id);
                }
            }
            flip(fragment, true);
        }
        // Every item of the home feed was shown once, ending with coverstories-32.
        assertEquals(standIns.api.feeds.get(Section.COVER_STORIES_ID).items.size(), ids.size());
        assertEquals("coverstories-32", ids.get(ids.size() - 1));

        // Flipping past the end page adds no pages, and the request count stays at four.
        int pages = fragment.flipView.getNumberOfPages();
        flip(fragment, true);
        waitFor(() -> fragment.flipView.getPageAt(fragment.flipView.getCurrentViewIndex()) instanceof RetainedStatePage);
        assertEquals(pages, fragment.flipView.getNumberOfPages());
        assertEquals(4, standIns.api.feedRequests.size());
    }

    @Test
    public void rotationKeepsThePageTheUserIsOn() throws Exception {
        ActivityController<SectionActivity> controller = open(Section.COVER_STORIES_ID);
        SectionFragment fragment = fragment(controller);
        waitFor(() -> fragment.flipView.getNumberOfPages() >= 3);
        flip(fragment, true);
        List<String> titles = currentTitles(fragment);

        // Adds the land qualifier and applies the new configuration so the activity is remade as
        // on a rotation. The fragment is then looked up again from the controller.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        SectionFragment rotated = fragment(controller);
        // The new fragment's flipView can still be null until its view is made, hence the null
        // check before counting pages.
        waitFor(() -> rotated.flipView != null && rotated.flipView.getNumberOfPages() >= 3);

        // The rotated reader stays on index 1, the page flipped to, with the same titles.
        assertEquals(1, rotated.flipView.getCurrentViewIndex());
        assertEquals(titles, currentTitles(rotated));
    }

    @Test
    public void aSectionOpensByItsId() throws Exception {
        SectionActivity home = open(Section.COVER_STORIES_ID).get();
        // openSection starts a new activity, so the started intent is read from the shadow and
        // opened.
        ActivityNavigator.openSection(home, new Section("flipboard/topic/technology", "Technology", "flipboard", null, false), "test");
        Intent started = shadowOf(home).getNextStartedActivity();

        SectionFragment fragment = fragment(open(started));
        waitFor(() -> fragment.flipView.getNumberOfPages() >= 1);
        assertEquals("Chips get smaller again", currentTitles(fragment).get(0));
    }

    @Test
    public void aSectionTheServerDoesNotKnowClosesWithItsMessage() throws Exception {
        // The user has this section but the API has no feed for it, so the activity finishes and
        // toasts the message it got back.
        user.addSection(new Section("flipboard/topic/nothing", "Nothing", "flipboard", null, false));
        SectionActivity activity = open("flipboard/topic/nothing").get();

        waitFor(activity::isFinishing);
        assertEquals("no such section: flipboard/topic/nothing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIdTheUserHasNotOpenedClosesAtOnce() {
        // An id not among the user's sections finishes during setup, before any feed request.
        assertTrue(open("flipboard/topic/unknown").get().isFinishing());
        assertTrue(standIns.api.feedRequests.isEmpty());
    }

    @Test
    public void anEmptyMagazineShowsTheEmptyMagazineScreen() throws Exception {
        SectionActivity activity = open("magazine/empty").get();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.section_container) instanceof EmptyMagazineFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refreshShowsNewItemsOnTheFirstPageOrSaysThereAreNone() throws Exception {
        SectionFragment fragment = fragment(open(Section.COVER_STORIES_ID));
        waitFor(() -> fragment.flipView.getNumberOfPages() >= 3);

        fragment.refreshSection();
        // A refresh with nothing new makes a second feed request and toasts No new items.
        waitFor(() -> standIns.api.feedRequests.size() == 2 && "No new items".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", "breaking-1");
        item.put("type", "post");
        item.put("title", "Breaking news");
        // With a new item added to the feed, a refresh from the second page returns to index 0 and
        // shows the item there.
        standIns.api.addItem(Section.COVER_STORIES_ID, item);
        flip(fragment, true);
        fragment.refreshSection();
        waitFor(() -> fragment.flipView.getCurrentViewIndex() == 0 && titles(fragment.flipView.getPageAt(0)).contains("Breaking news"));
    }

    @Test
    public void flippingPastAMagazinePageMarksItsItemsRead() throws Exception {
        SectionFragment fragment = fragment(open("magazine/weekend"));
        waitFor(() -> fragment.flipView.getNumberOfPages() >= 2);
        List<String> firstPage = new ArrayList<>();
        // Item views carry their FeedItem as tag, which gives the ids on the first page.
        for (View item : ((RetainedStatePage) fragment.flipView.getPageAt(0)).itemViews) {
            firstPage.add(((FeedItem) item.getTag()).id);
        }

        flip(fragment, true);
        // Flipping past that page should make the API record every one of those ids as read.
        waitFor(() -> standIns.api.feeds.get("magazine/weekend").readIds.containsAll(firstPage));
    }

    @Test
    public void backToTopOnTheEndPageTakesTheUserToTheFirstPage() throws Exception {
        ActivityController<SectionActivity> controller = open(Section.COVER_STORIES_ID);
        SectionFragment fragment = fragment(controller);
        List<String> first = currentTitles(fragment);
        flipToTheEnd(fragment);

        // Taps the view showing Back to top on the end page.
        Screens.tap(controller.get().getWindow().getDecorView(), "Back to top");
        waitFor(() -> fragment.flipView.getCurrentViewIndex() == 0 && fragment.flipView.getPageAt(0) instanceof RetainedStatePage);
        assertEquals(first, currentTitles(fragment));
    }

    @Test
    public void aRefreshFromTheEndPageShowsTheNewItemFirstAndKeepsTheFirstPage() throws Exception {
        ActivityController<SectionActivity> controller = open(Section.COVER_STORIES_ID);
        SectionFragment fragment = fragment(controller);
        List<String> first = currentTitles(fragment);
        flipToTheEnd(fragment);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", "breaking-1");
        item.put("type", "post");
        item.put("title", "Breaking news");
        standIns.api.addItem(Section.COVER_STORIES_ID, item);

        Screens.tap(controller.get().getWindow().getDecorView(), "Back to top");
        waitFor(() -> fragment.flipView.getCurrentViewIndex() == 0 && titles(fragment.flipView.getPageAt(0)).contains("Breaking news"));
        // The first two pages after the refresh are joined because the new item takes room and can
        // push first-page titles onto the second page.
        List<String> top = new ArrayList<>(currentTitles(fragment));
        flip(fragment, true);
        top.addAll(currentTitles(fragment));
        assertEquals("Breaking news", top.get(0));
        assertTrue(top.containsAll(first));
        // The end page can still be reached after the refresh.
        flipToTheEnd(fragment);
    }

    @Test
    public void theViewedEventCountsTheItemsOnThePagesSeen() throws Exception {
        ActivityController<SectionActivity> controller = open(Section.COVER_STORIES_ID);
        SectionFragment fragment = fragment(controller);
        // Counts the items on the first page and the next three, waiting before each flip until
        // the page after it exists.
        int seen = currentTitles(fragment).size();
        for (int i = 1; i <= 3; i++) {
            int page = i;
            waitFor(() -> fragment.flipView.getNumberOfPages() > page);
            flip(fragment, true);
            seen += currentTitles(fragment).size();
        }

        // The viewed event is only looked for after the activity is destroyed. Its number_items
        // must equal the count, compared as a double.
        controller.pause().stop().destroy();
        waitFor(() -> standIns.api.usageEvents.stream().anyMatch(event -> "viewed".equals(event.get("event_action"))));
        for (Map<String, Object> event : standIns.api.usageEvents) {
            if ("viewed".equals(event.get("event_action"))) {
                assertEquals((double) seen, ((Map<?, ?>) event.get("data")).get("number_items"));
            }
        }
    }
}
