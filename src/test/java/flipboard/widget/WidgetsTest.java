/*
 * Checks the home-screen widgets: which cover stories they show, how each widget steps through
 * them, the alarm that moves them on, what a tap opens and logs, throttled updates, recovery after
 * a network outage and the effect of signing out. setUp clears the widget manager singleton, makes
 * widget receivers take only explicit broadcasts, fills the server's cover-stories feed with five
 * wide stories and signs in a new user. tearDown waits for background widget work to finish so
 * none lands in the next test. Widgets are created through the AppWidgetManager shadow and their
 * applied views are read back from it, with waitFor polling until background loads land.
 */
package flipboard.widget;

import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.StandIns;
import flipboard.activities.DetailActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Home-screen widgets of a signed-in user whose cover stories on the API stand-in are five stories.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    @Rule
    public StandIns standIns = new StandIns();

    Context app = RuntimeEnvironment.getApplication();
    /**
     * The widget and alarm manager shadows let tests create widgets, read their views, and inspect
     * or fire scheduled alarms.
     */
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The cover-stories items on the server; a test can add to this list before its widgets load.
     */
    List<Map<String, Object>> feed;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton ensures no manager is left over from an earlier test.
        FlipboardWidgetManager.instance = null;
        // Robolectric also hands an explicit broadcast to each receiver whose filter takes its
        // action; a device hands it to the named widget provider only.
        for (ShadowApplication.Wrapper wrapper : new ArrayList<>(shadowOf((Application) app).getRegisteredReceivers())) {
            if (wrapper.broadcastReceiver instanceof FlipboardWidget) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
                app.registerReceiver(wrapper.broadcastReceiver, new IntentFilter());
            }
        }
        feed = standIns.api.feeds.get(Section.COVER_STORIES_ID).items;
        feed.clear();
        for (int i = 1; i <= 5; i++) {
            // Each story is 400 wide, enough to pass the picture-width check that a 200-wide story
            // fails.
            feed.add(story("story-" + i, 400));
        }
        ApiServer.UserRecord held = standIns.api.newUser();
        held.email = "ann@example.com";
        held.password = "secret";
        signIn();
    }

    @After
    public void tearDown() throws Exception {
        // Widget updates pick their items on a background thread and post back; they finish here
        // so none lands in the next test.
        long end = System.currentTimeMillis() + 10000;
        // The cast to ThreadPoolExecutor exposes the active task count. The wait gives up after
        // ten seconds even if work remains, and the main looper is then drained so that results
        // posted back run now.
        while (((ThreadPoolExecutor) FlipboardManager.backgroundExecutor).getActiveCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns a mutable HashMap copy, because Map.of alone is immutable and tests add or remove
     * keys such as nsfw or image.
     */
    static Map<String, Object> story(String id, int width) {
        return new HashMap<>(Map.of("id", id, "type", "post", "title", "Title of " + id,
                "image", Map.of("mediumURL", "/images/3366cc.png", "original_width", width)));
    }

    void signIn() throws Exception {
        // The login callback does nothing; sign-in is confirmed by polling the user instead.
        FlipboardManager.instance.login("ann@example.com", "secret", (manager, message, data) -> {
        });
        waitFor(() -> FlipboardManager.instance.user.isSignedIn());
    }

    /**
     * Reads the title from the views the shadow last applied for that widget id.
     */
    String title(int widget) {
        return ((TextView) widgets.getViewFor(widget).findViewById(R.id.widget_title)).getText().toString();
    }

    int[] addWidgets() throws Exception {
        // Widgets are created only after the manager holds items, and each is polled until its
        // title shows a story, so callers get widgets that are already filled.
        waitFor(() -> FlipboardWidgetManager.getInstance().hasItems());
        int[] ids = {widgets.createWidget(FlipboardWidgetSmall.class, R.layout.widget_small),
                widgets.createWidget(FlipboardWidgetMedium.class, R.layout.widget_medium)};
        for (int id : ids) {
            waitFor(() -> title(id).startsWith("Title of"));
        }
        return ids;
    }

    /**
     * A null network makes the device offline; draining the main looper delivers the connectivity
     * broadcast at once.
     */
    void setOnline(NetworkInfo network) {
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachWidgetShowsAStoryAndMovesOnWhenTheHourlyAlarmFires() throws Exception {
        int[] ids = addWidgets();
        // The current titles are kept so the alarm's effect can be seen.
        String[] shown = {title(ids[0]), title(ids[1])};
        assertNotNull(((ImageView) widgets.getViewFor(ids[0]).findViewById(R.id.widget_image)).getDrawable());

        FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance();
        manager.scheduleAlarm(AlarmManager.INTERVAL_HOUR, true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
        // Sending the alarm's PendingIntent directly stands in for the hour passing; each widget
        // must then show a story other than the one it showed before.
        alarm.operation.send();
        for (int i = 0; i < 2; i++) {
            int id = ids[i];
            String before = shown[i];
            waitFor(() -> title(id).startsWith("Title of") && !title(id).equals(before));
        }

        // An interval of 0 cancels the alarm and is kept as the update interval.
        manager.scheduleAlarm(0, true);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, manager.getUpdateInterval());
    }

    @Test
    public void tappingAWidgetOpensItsStoryAndLogsTheTap() throws Exception {
        int small = addWidgets()[0];
        String shown = title(small);
        // Clicking the root view fires the click intent set on the widget; the activity intent it
        // starts is read from the application shadow.
        widgets.getViewFor(small).findViewById(R.id.widget_root).performClick();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, tapped).setup().get();
        assertEquals(shown, detail.getTitle().toString());
        // The tap sets the launch source and logs a widget usage event naming the widget size and
        // section, and the type extra is absent from DetailActivity's intent.
        assertEquals("widget", FlipboardManager.instance.launchSource);
        waitFor(() -> !standIns.api.usageEvents.isEmpty());
        Map<?, ?> event = standIns.api.usageEvents.get(0);
        assertEquals("widget", event.get("event_category"));
        Map<?, ?> data = (Map<?, ?>) event.get("data");
        assertEquals("small", data.get("type"));
        assertEquals(Section.COVER_STORIES_ID, data.get("section_id"));
        assertFalse(detail.getIntent().hasExtra(FlipboardWidget.EXTRA_TYPE));
    }

    @Test
    public void onlyStoriesWithAWidePictureThatAreNeitherHiddenNorAdultAreShown() throws Exception {
        // Dropped: the 200-wide story, the nsfw one, the one hidden on cover, the id the user has
        // hidden and the one with no image. A group is not shown itself, but the story inside it
        // is.
        feed.add(story("narrow", 200));
        Map<String, Object> adult = story("adult", 400);
        adult.put("nsfw", 1);
        Map<String, Object> offCover = story("off-cover", 400);
        offCover.put("hideOnCover", true);
        Map<String, Object> group = story("group", 400);
        group.put("type", "group");
        group.put("items", List.of(story("in-group", 400)));
        feed.addAll(List.of(adult, offCover, group, story("hidden", 400)));
        Map<String, Object> noPicture = story("no-picture", 400);
        noPicture.remove("image");
        feed.add(noPicture);
        FlipboardManager.instance.user.hiddenItemIds.add("hidden");
        addWidgets();

        Set<String> ids = new HashSet<>();
        for (WidgetItem item : FlipboardWidgetManager.getInstance().widgetItems) {
            ids.add(item.feedItem.id);
        }
        assertEquals(Set.of("story-1", "story-2", "story-3", "story-4", "story-5", "in-group"), ids);
    }

    @Test
    public void eachWidgetGoesRoundTheStoriesOnItsOwn() throws Exception {
        addWidgets();
        FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance();
        // Widget ids 100 and 200 keep separate positions, so the first call for 200 gives the same
        // item as the first call for 100. With five stories, the next four calls for 100 each give
        // another item, and the fifth comes back to the first.
        WidgetItem first = manager.nextItem(100);
        assertSame(first, manager.nextItem(200));
        for (int i = 0; i < 4; i++) {
            assertNotEquals(first, manager.nextItem(100));
        }
        assertSame(first, manager.nextItem(100));
    }

    @Test
    public void onlyAForcedUpdateComesWithinAMinuteOfTheLast() throws Exception {
        addWidgets();
        FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance();
        // A forced update refreshes both widgets and returns 2, while an unforced update within a
        // minute returns -1. Moving lastForcedUpdate back 61000 ms (61 s) puts it past that
        // minute, so the unforced call then refreshes both.
        assertEquals(2, manager.updateAllWidgets(true));
        assertEquals(-1, manager.updateAllWidgets(false));
        manager.lastForcedUpdate -= 61 * 1000;
        assertEquals(2, manager.updateAllWidgets(false));
    }

    @Test
    public void storiesMissedOfflineAreLoadedWhenTheNetworkReturns() throws Exception {
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With the feed removed from the server and the device offline, the first load fails: the
        // widget shows the loading text and the manager flags that it needs a refresh.
        ApiServer.Feed stories = standIns.api.feeds.remove(Section.COVER_STORIES_ID);
        setOnline(null);
        int small = widgets.createWidget(FlipboardWidgetSmall.class, R.layout.widget_small);
        FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance();
        waitFor(() -> title(small).equals(app.getString(R.string.loading)) && manager.section.lastError != null);
        assertTrue(manager.needsRefresh);

        standIns.api.feeds.put(Section.COVER_STORIES_ID, stories);
        // Moving lastUpdateTime back 61 s lets the network's return trigger a new load, which
        // finds the feed restored.
        manager.lastUpdateTime -= 61 * 1000;
        setOnline(network);
        waitFor(() -> title(small).startsWith("Title of"));
        assertFalse(manager.needsRefresh);
    }

    @Test
    public void signingOutStopsTheAlarmAndSigningInRestoresIt() throws Exception {
        addWidgets();
        FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance();
        manager.scheduleAlarm(AlarmManager.INTERVAL_HOUR, true);

        // Signing out cancels the alarm but keeps the hourly interval for the next sign-in.
        FlipboardManager.instance.logout();
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(AlarmManager.INTERVAL_HOUR, manager.getUpdateInterval());
        // Loading with no signed-in user returns normally and writes a stack trace file that
        // mentions the anonymous user.
        manager.loadSectionItems();
        File[] logs = app.getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("anonymous user"));

        signIn();
        // Signing in again schedules the alarm at the kept interval and points the manager at the
        // new user's cover stories section.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().interval);
        assertSame(FlipboardManager.instance.user.getCoverStoriesSection(), manager.getSection());
    }
}
