package flipboard.ads;

import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import flipboard.StandIns;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.gui.section.AdPage;
import flipboard.gui.section.RetainedStatePage;
import flipboard.gui.section.SectionFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLMediaPlayer$PlayerState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads and audio in a section: the ad stand-in's ads on the home section's pages, and the audio
 * state on pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The section the ads are added for and opened in most tests.
     */
    static final String HOME = Section.COVER_STORIES_ID;
    /**
     * A full-page ad for page 3 with an image, an impression tracking path and a click tracking
     * path; one test reuses it with the page changed.
     */
    static final String FULL_PAGE_AD = "{\"page\": 3, \"image\": {\"mediumURL\": \"/images/cc3333.png\"}, \"impression_tracking_urls\": [\"/track/impression/full\"],"
            + " \"click_value\": \"full\", \"click_tracking_urls\": [\"/track/click/full\"]}";

    @Rule
    public StandIns standIns = new StandIns();

    @Before
    public void setUp() {
        // The field is static and outlives a test, so any audio manager a previous test left is
        // dropped first.
        FLAudioManager.instance = null;
        FlipboardManager.instance.user.getCoverStoriesSection();
    }

    static SectionFragment open(String sectionId) throws InterruptedException {
        // The section id travels in the intent built by SectionActivity.createIntent.
        SectionActivity activity = Robolectric.buildActivity(SectionActivity.class,
                SectionActivity.createIntent(RuntimeEnvironment.getApplication(), sectionId)).setup().get();
        SectionFragment fragment = (SectionFragment) activity.getSupportFragmentManager().findFragmentByTag("section");
        // Two pages at least, so the screen has loaded items before any flip.
        waitFor(() -> fragment.flipView.getNumberOfPages() >= 2);
        return fragment;
    }

    static View flipTo(SectionFragment fragment, int index) throws InterruptedException {
        // Flips one page at a time from the current one; for index 2 from page 0 it flips to 1,
        // then to 2.
        while (fragment.flipView.getCurrentViewIndex() < index) {
            int next = fragment.flipView.getCurrentViewIndex() + 1;
            // The next page must exist and be built before flipForward, or the flip would have
            // nowhere to go.
            waitFor(() -> fragment.flipView.getNumberOfPages() > next && fragment.flipView.getPageAt(next) instanceof RetainedStatePage);
            fragment.flipView.flipForward();
            // The flip ends asynchronously; the loop rereads the index only once it has landed.
            waitFor(() -> fragment.flipView.getCurrentViewIndex() == next);
        }
        return fragment.flipView.getPageAt(index);
    }

    @Test
    public void aFullPageAdShowsOnItsPageAndReportsItsImpressionAndClick() throws Exception {
        standIns.ads.addAd(HOME, FULL_PAGE_AD);
        SectionFragment fragment = open(HOME);
        flipTo(fragment, 2);
        // Page 3 is built as the ad while page 2 is in view, yet no impression is reported until
        // the ad is seen.
        waitFor(() -> fragment.flipView.getPageAt(3) instanceof AdPage);
        assertFalse(standIns.ads.received.contains("/track/impression/full"));

        AdPage page = (AdPage) flipTo(fragment, 3);
        // The impression is reported once the ad's page is in view.
        waitFor(() -> standIns.ads.received.contains("/track/impression/full"));
        page.itemViews.get(0).performClick();
        // A tap reports both the click with the ad's click_value and the ad's own tracking path.
        waitFor(() -> standIns.ads.received.containsAll(List.of("/click?value=full", "/track/click/full")));
        // A single ad request for the section, made from page 0.
        assertEquals(List.of(HOME + " from page 0"), standIns.ads.adRequests);
    }

    /**
     * Flips until a page shows the item with this title, adding the ids of the items before it to
     * before; returns the item's view.
     */
    static View flipToItem(SectionFragment fragment, String title, List<String> before) throws InterruptedException {
        // No bound on index: if the title never shows, waitFor's twenty-second limit ends the
        // test.
        for (int index = 0; ; index++) {
            RetainedStatePage page = (RetainedStatePage) flipTo(fragment, index);
            for (int i = 0; i < page.group.items.size(); i++) {
                if (title.equals(page.group.items.get(i).title)) {
                    return page.itemViews.get(i);
                }
                // Every item on a page before the match is counted, including those on earlier
                // pages.
                before.add(page.group.items.get(i).id);
            }
        }
    }

    @Test
    public void aNativeAdJoinsTheItemsOnceEnoughItemsCameBeforeIt() throws Exception {
        // A native ad that may show only after at least 12 items.
        standIns.ads.addAd(HOME, "{\"min_items_before_shown\": 12, \"click_value\": \"shoes\", \"item\": {\"id\": \"ad-shoes\","
                + " \"type\": \"native-ad\", \"title\": \"Running shoes\", \"impressionValue\": \"shoes\", \"refersTo\": {\"id\": \"shoes\", \"type\": \"post\"}}}");
        List<String> before = new ArrayList<>();
        View ad = flipToItem(open(HOME), "Running shoes", before);
        // At least twelve item ids were passed before the ad's item appeared.
        assertTrue(before.size() >= 12);
        assertEquals("Running shoes", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        ad.performClick();
        // Tapping the ad's item reports both its impression and its click, each with the ad's
        // value.
        waitFor(() -> standIns.ads.received.containsAll(List.of("/impression?event=impression&value=shoes", "/click?value=shoes")));
    }

    @Test
    public void aPromotedVideoJoinsTheItemsOnceItsVideoIsDownloaded() throws Exception {
        standIns.ads.addAd(HOME, "{\"item\": {\"id\": \"ad-spot\", \"type\": \"promotedVideo\", \"title\": \"The spot\","
                + " \"posterImage\": {\"videoURL\": \"/videos/spot.mp4\"}}}");
        flipToItem(open(HOME), "The spot", new ArrayList<String>());
        assertTrue(standIns.ads.received.contains("/videos/spot.mp4"));
    }

    @Test
    public void withoutAdsForTheSectionOrWithTheAdServerDownThePagesStayItems() throws Exception {
        // The ad is added for another section, so the home section gets none.
        standIns.ads.addAd("flipboard/topic/technology", FULL_PAGE_AD);
        SectionFragment fragment = open(HOME);
        flipTo(fragment, 4);
        // The second screen opens with the ad server stopped.
        standIns.ads.stop();
        SectionFragment down = open(HOME);
        flipTo(down, 4);

        for (SectionFragment shown : List.of(fragment, down)) {
            for (int i = 0; i < shown.flipView.getNumberOfPages(); i++) {
                assertFalse(shown.flipView.getPageAt(i) instanceof AdPage);
            }
        }
        // The stopped server records nothing, so only the first screen's request shows.
        assertEquals(List.of(HOME + " from page 0"), standIns.ads.adRequests);
    }

    @Test
    public void theSpacingTheDetailScreenReportsBringsAFullPageAdSooner() throws Exception {
        // The ad moves to page 2 and needs 5 pages since the last ad.
        standIns.ads.addAd(HOME, FULL_PAGE_AD.replace("\"page\": 3", "\"page\": 2, \"min_pages_before_shown\": 5"));
        SectionFragment fragment = open(HOME);
        flipTo(fragment, 1);
        // A result as the detail screen would return it, reporting 4 pages read there since the
        // last ad.
        fragment.onActivityResult(20034, 0, new Intent().putExtra("pages_since_last_ad", 4));
        flipTo(fragment, 2);
        // Due from the fifth page on: the next page after the one in view when it came due.
        waitFor(() -> fragment.flipView.getPageAt(2) instanceof AdPage || fragment.flipView.getPageAt(3) instanceof AdPage);
    }

    /**
     * The audience network's classes need Robolectric's instrumentation to pass the JVM's verifier.
     * That also gives these tests a sandbox of their own, whose SectionFragment.isTablet is read on
     * a large screen.
     */
    @Test
    @Config(qualifiers = "large", instrumentedPackages = "com.facebook.ads")
    public void withNoFacebookAdTheDeveloperMenuInsertsASampleAd() throws Exception {
        // Developer mode puts the insert-native-ad item in the section menu.
        FlipboardManager.instance.developerMode = true;
        SectionFragment fragment = open(HOME);
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        // With no ad from Facebook, the menu item's handler inserts a sample ad and says so in a
        // toast.
        activity.onMenuItemClick(activity.getToolbar().getMenu().findItem(R.id.section_insert_native_ad));
        waitFor(() -> ShadowToast.getLatestToast() != null
                && "No ad from Facebook, inserting fake ad".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));

        // The sample ad then appears as an item on a page.
        flipToItem(fragment, "Sample native ad", new ArrayList<String>());
    }

    @Test
    @Config(qualifiers = "large", instrumentedPackages = "com.facebook.ads")
    public void aPlayingSongShowsOnItsItemAndTheScrubberAndAnErrorStopsIt() throws Exception {
        SectionFragment fragment = open(HOME);
        RetainedStatePage page = (RetainedStatePage) flipTo(fragment, 0);
        FLAudioManager audio = FlipboardManager.instance.getAudioManager();
        // Tells the audio manager that the second item on the first page started playing.
        audio.playerStateChanged(FLMediaPlayer$PlayerState.STARTED, page.group.items.get(1));
        // Runs the view updates the state change posted on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        TextView state = (TextView) page.itemViews.get(1).findViewById(R.id.item_audio_state);
        assertEquals("Playing", state.getText().toString());
        // Only the playing item shows a state; the first item's stays hidden.
        assertEquals(View.GONE, page.itemViews.get(0).findViewById(R.id.item_audio_state).getVisibility());
        assertEquals(View.VISIBLE, fragment.getActivity().findViewById(R.id.section_scrubber_audio).getVisibility());

        // A player failure hides the item's state, makes the scrubber invisible rather than gone,
        // and shows a toast.
        audio.playerFailed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, state.getVisibility());
        assertEquals(View.INVISIBLE, fragment.getActivity().findViewById(R.id.section_scrubber_audio).getVisibility());
        assertEquals("Unable to play this item", ShadowToast.getTextOfLatestToast());
    }
}
