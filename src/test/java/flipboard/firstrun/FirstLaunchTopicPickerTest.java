/*
 * Tests the first-launch topic picker end to end under Robolectric, with the StandIns rule
 * providing a stub API server whose users, sections and usage events the tests read back. Static
 * helpers start the activity and let queued work run, return the vertical pager, move from the
 * cover page (index 0) to the topic cloud (index 1), and list a stored user's section remote ids.
 * The category picker test reuses remoteIds. The tests cover the cover texts, the launcher
 * entries, the row layout, picking and search, the three-pick minimum, sign-in, sign-up after a
 * rotation, and a developer switch.
 */
package flipboard.firstrun;

import static flipboard.Screens.find;
import static flipboard.Screens.idle;
import static flipboard.Screens.tap;
import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.StandIns;
import flipboard.StartApp;
import flipboard.activities.FirstLaunchTopicPickerActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.LoginActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.model.UserInfo;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.stubs.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTopicPickerTest {
    @Rule
    public StandIns standIns = new StandIns();

    /**
     * This is the app-wide singleton; tests read its user and firstLaunch flag and set its debug
     * and developer flags directly.
     */
    FlipboardManager manager = FlipboardManager.instance;

    static FirstLaunchTopicPickerActivity start() {
        FirstLaunchTopicPickerActivity activity = Robolectric.buildActivity(FirstLaunchTopicPickerActivity.class).setup().get();
        // Lets queued main-thread work settle so callers can tap and assert on a laid-out screen.
        idle();
        return activity;
    }

    static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.vertical_pager);
    }

    /**
     * Pages from the cover to the topic picker with the cover's button.
     */
    static View pageToTopics(Activity activity) {
        tap(activity.getWindow().getDecorView(), "Get Started");
        // Page 1 is the topic cloud; the back test shows that page 0 is the cover.
        assertEquals(1, pager(activity).getCurrentItem());
        return activity.findViewById(R.id.picker_topic_cloud);
    }

    static List<String> remoteIds(ApiServer.UserRecord user) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> section : user.sections) {
            // Each section map is read by its remoteid key; a section lacking that key adds null
            // to the list.
            ids.add((String) section.get("remoteid"));
        }
        return ids;
    }

    @Test
    public void newUserSeesTheCoverAndPagesToTheTopics() throws Exception {
        // The launch activity for a new user is expected to lead to the topic picker, not to a
        // home section.
        Activity screen = StartApp.follow(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        assertTrue(screen instanceof FirstLaunchTopicPickerActivity);
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.contains("The news you care about, all in one place"));
        assertTrue(texts.contains("Get Started"));
        assertTrue(texts.contains("Sign In"));
        // The second visible text is expected to mention Technology, so this check depends on the
        // order in which visibleTexts collects texts.
        assertTrue(texts.get(1).contains("Technology"));

        pageToTopics(screen);
        // Before any pick, the title states the minimum of three.
        assertEquals("Follow 3 or more topics", ((TextView) screen.findViewById(R.id.generic_fragment_title)).getText().toString());
        // The usage events of entering the first run reach the API server.
        waitFor(() -> standIns.api.usageEvents.stream().anyMatch(event -> "enter".equals(event.get("event_action"))
                && "firstlaunch".equals(event.get("event_category"))));
    }

    @Test
    public void launcherListsTheStartProfileTopicPickerAndInbox() {
        PackageManager packages = FlipboardManager.instance.context.getPackageManager();
        // setPackage limits the query to this app's own main launcher entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("flipboard.app");
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : packages.queryIntentActivities(launcher, 0)) {
            entries.add(entry.loadLabel(packages) + ": " + entry.activityInfo.name);
        }
        // assertEquals on lists compares order, so the four entries must come back in exactly this
        // sequence.
        assertEquals(Arrays.asList("News Reader: flipboard.activities.LaunchActivity", "Profile: flipboard.activities.ProfileActivity",
                "Follow some topics: flipboard.activities.TopicPickerActivity", "Inbox: flipboard.flipchat.InboxActivity"), entries);
    }

    @Test
    public void eachTopicOfARowKeepsToItsOwnShare() {
        FirstLaunchTopicPickerActivity activity = start();
        RecyclerView cloud = (RecyclerView) pageToTopics(activity);
        // The cloud's first child is taken as a row that holds up to three topic views.
        ViewGroup row = (ViewGroup) cloud.getChildAt(0);
        // The row's shown topics stand left to right, as scaled, none over the next.
        float end = 0;
        // end is the scaled right edge of the previous topic. For example, a topic at x=10 with
        // width 100 and scaleX 1.2 ends at 130, so the next topic must start at 129 or later; the
        // one pixel of slack absorbs rounding.
        for (int id : new int[]{R.id.topic_1, R.id.topic_2, R.id.topic_3}) {
            View topic = row.findViewById(id);
            int[] at = new int[2];
            topic.getLocationInWindow(at);
            assertTrue(topic.isShown() && at[0] >= end - 1);
            end = at[0] + topic.getWidth() * topic.getScaleX();
        }
        // The last scaled topic must still end inside the cloud's width.
        assertTrue(end <= cloud.getWidth());
    }

    @Test
    public void pickedAndSearchedTopicsBuildTheHomeAndRestart() throws Exception {
        // Space exists only on the server, so it can only be reached by search.
        standIns.api.addTopic("topic/space", "Space");
        final FirstLaunchTopicPickerActivity activity = start();
        final RecyclerView cloud = (RecyclerView) pageToTopics(activity);
        tap(cloud, "News");
        tap(cloud, "Science");
        tap(cloud, "Technology");
        // Once three topics are picked, the title switches from the minimum prompt to praise.
        assertEquals("Great picks!", ((TextView) activity.findViewById(R.id.generic_fragment_title)).getText().toString());

        // Children of a picked topic join the rows as the user scrolls down.
        waitFor(() -> {
            // Each poll scrolls to the current last position, so rows added since the last poll
            // come into view for find.
            cloud.scrollToPosition(cloud.getAdapter().getItemCount() - 1);
            return find(cloud, "Gadgets") != null;
        });

        // Search narrows the cloud to matching topics on the server.
        TextView searchBar = (TextView) activity.findViewById(R.id.picker_search_bar);
        // A synthetic ACTION_DOWN at (1, 1) is sent to the bar before typing, as a finger would
        // touch it.
        searchBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        searchBar.setText("spa");
        waitFor(() -> find(cloud, "Space") != null);
        // The search is expected to shrink the cloud's adapter to exactly the one match.
        assertEquals(1, cloud.getAdapter().getItemCount());
        tap(cloud, "Space");
        // Back leaves search and keeps the picks.
        activity.onBackPressed();
        idle();
        // After back, the pager is still on the topic page, and the hidden cancel button shows
        // that search mode has ended.
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.category_cancel_button).getVisibility());

        activity.findViewById(R.id.category_next_button).performClick();
        waitFor(activity::isFinishing);

        ApiServer.UserRecord user = standIns.api.users.values().iterator().next();
        // Three cloud picks plus the searched one give four sections; containsAll ignores order.
        assertEquals(4, user.sections.size());
        assertTrue(remoteIds(user).containsAll(List.of("topic/news", "topic/science", "topic/technology", "topic/space")));
        // The app's user takes the uid of the user that the server built.
        assertEquals(user.uid, manager.user.uid);
        assertFalse(manager.firstLaunch);
        // Following the finished picker leads to LaunchActivity, and following that leads to the
        // cover-stories section.
        Activity home = StartApp.follow(activity);
        assertTrue(home instanceof LaunchActivity);
        home = StartApp.follow(home);
        assertTrue(home instanceof SectionActivity);
        assertEquals(Section.COVER_STORIES_ID, home.getIntent().getStringExtra("extra_section_id"));
    }

    @Test
    public void doneUnderTheMinimumBuildsNothingAndBackReturnsToTheCover() {
        FirstLaunchTopicPickerActivity activity = start();
        // A single pick stays below the minimum of three.
        tap(pageToTopics(activity), "News");
        activity.findViewById(R.id.category_next_button).performClick();
        idle();
        // Next then shows the minimum as a toast, builds no server user and leaves firstLaunch
        // set.
        assertEquals("Follow 3 or more topics", ShadowToast.getTextOfLatestToast());
        assertTrue(standIns.api.users.isEmpty());
        assertTrue(manager.firstLaunch);

        activity.onBackPressed();
        // Back from the topic page returns to the cover.
        assertEquals(0, pager(activity).getCurrentItem());
    }

    @Test
    public void signInInsteadLeavesTheFirstLaunch() {
        FirstLaunchTopicPickerActivity activity = start();
        // Sign In starts LoginActivity for result with request code 1 and marks the login as part
        // of the first launch.
        tap(activity.getWindow().getDecorView(), "Sign In");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
        assertTrue(login.intent.getBooleanExtra("in_first_launch", false));

        // An OK result from login finishes the picker without any user being built on the server.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertTrue(standIns.api.users.isEmpty());
    }

    @Test
    public void withoutBuildingANewUserCreatesAnAccountFirstEvenAfterARotation() throws Exception {
        // debugMode is set before the activity is created.
        manager.debugMode = true;
        ActivityController<FirstLaunchTopicPickerActivity> controller = Robolectric.buildActivity(FirstLaunchTopicPickerActivity.class).setup();
        pageToTopics(controller.get());
        // A rotation keeps the picker handing its picks to the screen.
        controller.recreate();
        idle();
        // After recreate and idle, the new instance is fetched again before the test taps.
        FirstLaunchTopicPickerActivity activity = controller.get();
        View cloud = activity.findViewById(R.id.picker_topic_cloud);
        tap(cloud, "News");
        tap(cloud, "Food");
        tap(cloud, "Travel");
        // With three picks and no account yet, Next starts the account screen for result instead
        // of building the home.
        activity.findViewById(R.id.category_next_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult signUp = shadow.getNextStartedActivityForResult();
        assertEquals("flipboard.activities.CreateAccountActivity", signUp.intent.getComponent().getClassName());
        // The test expects this exact request code on the sign-up intent.
        assertEquals(7737, signUp.requestCode);

        // Sign-up sent the user on to log in instead.
        shadow.receiveResult(signUp.intent, Activity.RESULT_CANCELED, new Intent().putExtra("result", 101));
        // A canceled result that carries result 101 is expected to make the picker start
        // LoginActivity next.
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // An account was made: the home is built from the picks.
        manager.user.accounts.put("flipboard", new Account("flipboard", new UserInfo()));
        // The same request is answered again with OK, now that the user holds a flipboard account.
        shadow.receiveResult(signUp.intent, Activity.RESULT_OK, null);
        waitFor(activity::isFinishing);
        // The home is built from the three picks made after the rotation.
        assertEquals(3, standIns.api.users.values().iterator().next().sections.size());
        assertFalse(manager.firstLaunch);
    }

    @Test
    public void fiveTapsOnTheCoverSwitchOnBuildingInDeveloperBuilds() {
        manager.debugMode = true;
        // Both flags are set before the activity is built, since the switch is expected only in
        // such builds.
        manager.developerMode = true;
        FirstLaunchTopicPickerActivity activity = start();
        assertFalse(manager.buildFlipboardEnabled);
        View cover = activity.findViewById(R.id.tag_cloud_topics);
        // Four clicks leave one to go, as the toast says, and the flag stays off.
        for (int i = 0; i < 4; i++) {
            cover.performClick();
        }
        assertEquals("Tap 1 more times to enable Build Flipboard", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.buildFlipboardEnabled);
        // The fifth click switches building on.
        cover.performClick();
        assertTrue(manager.buildFlipboardEnabled);
    }
}
