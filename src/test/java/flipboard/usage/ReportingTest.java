/*
 * Checks that crashes, reported exceptions and usage events leave the app and reach the Sentry and
 * usage records held by standIns. While the device is offline or uploads fail, they must wait in
 * files under the app's files directory and be sent once they can. Network state is switched by
 * swapping the active NetworkInfo on the ConnectivityManager shadow and broadcasting a
 * connectivity change. Work done on other threads is polled with await, which fails after ten
 * seconds.
 */
package flipboard.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.squareup.okhttp.ConnectionPool;

import flipboard.StandIns;
import flipboard.service.UsageLogger;
import flipboard.toolbox.usage.SentryEvent;
import flipboard.toolbox.usage.SentryExceptionValues;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.FlipboardUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private Context app;
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network active at the start is kept so that setOnline(true) can put it back.
        network = connectivity.getActiveNetworkInfo();
    }

    @Test
    public void uncaughtExceptionReachesSentryAndTheCrashLog() throws Exception {
        // The exception is never caught on this plain thread, so it reaches the process-wide
        // default uncaught exception handler.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("widget crashed");
        });
        thread.start();
        thread.join();

        // Another Robolectric sandbox in this JVM may chain its own crash handler behind the app's
        // and report the same crash again: look for the app's report.
        await(() -> appCrashReport() != null);
        Map<String, Object> event = appCrashReport();
        // In the event JSON the exception sits at exception.values[0], with the class's simple
        // name as type and its message as value.
        Map<?, ?> exception = (Map<?, ?>) ((List<?>) ((Map<?, ?>) event.get("exception")).get("values")).get(0);
        assertEquals("IllegalStateException", exception.get("type"));
        assertEquals("widget crashed", exception.get("value"));
        assertEquals("error", event.get("level"));
        assertEquals("1.0", event.get("release"));

        // Exactly one .stacktrace file is expected for the crash, and it must hold the message.
        File[] logs = app.getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("widget crashed"));

        // The upload's answer is closed, so its connection goes back to the shared pool.
        ConnectionPool pool = ConnectionPool.getDefault();
        // Once the upload's response body is closed, every pooled connection is idle; a response
        // left open would keep the two counts apart until await times out.
        await(() -> pool.getConnectionCount() == pool.getIdleConnectionCount());
    }

    @Test
    public void unsentEventsWaitInTheirFileUntilTheNetworkReturns() throws Exception {
        File cache = new File(app.getFilesDir(), "sentry-events.json");
        // While uploads fail, the event is kept as one line of the cache file.
        standIns.sentry.failing = true;
        FlipboardUtil.reportException(new IllegalArgumentException("bad page"), "while paging");
        await(() -> cache.exists() && Files.readAllLines(cache.toPath()).size() == 1);

        standIns.sentry.failing = false;
        // Offline, the second event is kept as a second line and nothing reaches the server.
        setOnline(false);
        FlipboardUtil.reportException(new IllegalArgumentException("offline"), null);
        await(() -> Files.readAllLines(cache.toPath()).size() == 2);
        assertTrue(standIns.sentry.events.isEmpty());

        setOnline(true);
        await(() -> standIns.sentry.events.size() == 2);
        Set<Object> messages = new HashSet<>();
        for (Map<String, Object> event : standIns.sentry.events) {
            messages.add(event.get("message"));
        }
        // With no message given, the event's message is the exception's toString, that is its
        // class name and message.
        assertEquals(new HashSet<>(Arrays.asList("while paging", "java.lang.IllegalArgumentException: offline")), messages);
        // Once both events are sent, the cache file is deleted.
        assertFalse(cache.exists());
    }

    @Test
    public void usageEventsKeptOfflineGoWithTheNextBatch() throws Exception {
        setOnline(false);
        UsageEvent.create(UsageEvent.EventAction.tap, UsageEvent.EventCategory.widget)
                .set(UsageEvent.CommonEventData.section_id, "cover").submit();
        setOnline(true);
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general).submit();

        // Both events arrive in the order they were submitted, and the offline event keeps its
        // section id inside its data map.
        await(() -> standIns.api.usageEvents.size() == 2);
        Map<String, Object> first = standIns.api.usageEvents.get(0);
        assertEquals("tap", first.get("event_action"));
        assertEquals("widget", first.get("event_category"));
        assertEquals("cover", ((Map<?, ?>) first.get("data")).get("section_id"));
        assertEquals("enter", standIns.api.usageEvents.get(1).get("event_action"));
        // length() is also 0 for a missing file, so this passes whether the usage file is emptied
        // or removed.
        await(() -> new File(app.getFilesDir(), "usage-events.json").length() == 0);
    }

    @Test
    public void clearCachedEventsCountsWhatWasKeptAcrossARestart() {
        setOnline(false);
        for (int i = 0; i < 3; i++) {
            UsageEvent.create(UsageEvent.EventAction.view, UsageEvent.EventCategory.section).submit();
        }
        // A new UsageLogger sees the three events saved while offline; clearing returns their
        // count, and a second clear finds none.
        UsageLogger restarted = new UsageLogger();
        assertEquals(3, restarted.clearCachedEvents());
        assertEquals(0, restarted.clearCachedEvents());
    }

    @Test
    public void recycledEventComesBackClean() {
        SentryEvent event = SentryEvent.create();
        event.message = "old";
        event.exception = new SentryExceptionValues(new RuntimeException("old"));
        event.setExtra("screen", "section");
        String id = event.event_id;
        // Recycling puts the event back for reuse. The next create returns the same object with
        // message, exception and extra reset to null and a new event id.
        SentryEvent.recycle(event);

        SentryEvent reused = SentryEvent.create();
        assertSame(event, reused);
        assertNull(reused.exception);
        assertNull(reused.extra);
        assertNull(reused.message);
        assertNotEquals(id, reused.event_id);
    }

    /**
     * Switches the device's network and lets the app hear of it.
     */
    private void setOnline(boolean online) {
        // A null active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Draining the main looper delivers the broadcast to the app's receivers before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, Object> appCrashReport() {
        for (Map<String, Object> event : standIns.sentry.events) {
            // The app's own report carries release 1.0, which sets it apart from a report of the
            // same crash sent by a handler from another sandbox.
            if ("1.0".equals(event.get("release"))) {
                return event;
            }
        }
        return null;
    }

    /**
     * Polls every 20 ms until the condition holds; after 10000 ms the assertion fails with "timed
     * out", and an exception thrown by the condition ends the wait at once.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
