package flipboard.service;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializer;
import flipboard.toolbox.Format;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageManager;
import flipboard.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Keeps the app's usage events, one JSON line each in a file in the app's files dir, until they
 * are sent to the server in batches. Each submitted event starts a send of what is kept; what
 * the server took is removed, the rest waits for the next event.
 */
public class UsageLogger extends UsageManager {
    /**
     * At most this many events go in one request; for example, 120 kept events are sent as 50, 50
     * and 20.
     */
    static final int BATCH_SIZE = 50;

    public static UsageLogger instance;

    private boolean sending;

    public UsageLogger() {
        // The newest logger built replaces the one in instance.
        instance = this;
    }

    /**
     * Records that the user did the named thing, e.g. "topicButtonTapped".
     */
    public void logEvent(String name) {
        UsageEvent.create(UsageEvent.EventAction.tap, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, name).submit();
    }

    private static File cacheFile() {
        return new File(FlipboardApplication.instance.getFilesDir(), "usage-events.json");
    }

    @Override
    public void submit(UsageEvent event) {
        synchronized (this) {
            // Appends under the lock, so lines from submits on different threads do not mix and do
            // not race the rewrite in sendCachedEvents.
            try (OutputStream out = new FileOutputStream(cacheFile(), true)) {
                // One event per line; reading the file back relies on each event's JSON having no
                // line breaks.
                out.write((JsonSerializer.toJson(event) + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.main.warning("Could not keep a usage event: %E", e);
                // An event that could not be kept does not start a send.
                return;
            }
            // A sender loop is already running; it picks up this line on its next read.
            if (sending) {
                return;
            }
            sending = true;
        }
        // The network work runs outside the lock, so submits are not held up while a batch is
        // sent.
        FlipboardManager.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendCachedEvents();
            }
        });
    }

    void sendCachedEvents() {
        while (true) {
            List<String> batch;
            synchronized (this) {
                batch = readCachedEvents();
                // The loop ends when nothing is left or the device is offline; kept events wait
                // for the next submit.
                if (batch.isEmpty() || !NetworkManager.instance.isOnline()) {
                    sending = false;
                    return;
                }
                // Copies the first batch, since subList is only a view of the list read.
                batch = new ArrayList<>(batch.subList(0, Math.min(BATCH_SIZE, batch.size())));
            }
            try {
                // Each kept line is one JSON object, so joining them with commas inside brackets
                // makes a JSON array.
                byte[] body = ("[" + Format.join(",", batch) + "]").getBytes(StandardCharsets.UTF_8);
                AuthorizationService.client().usage(new TypedByteArray("application/json; charset=utf-8", body));
            } catch (RetrofitError e) {
                Log.main.warning("Usage events not sent: %E", e);
                synchronized (this) {
                    sending = false;
                }
                return;
            }
            synchronized (this) {
                // Re-reads the file because submits may have appended while the batch was being
                // sent. New lines only go at the end, so dropping the first batch.size() lines
                // removes exactly what was sent; for example, 50 sent out of a file now holding 53
                // keeps the last 3. The min keeps the range valid if the file shrank meanwhile.
                List<String> kept = readCachedEvents();
                writeCachedEvents(kept.subList(Math.min(batch.size(), kept.size()), kept.size()));
            }
        }
    }

    /**
     * Drops the kept events that were not sent yet.
     *
     * @return how many were dropped
     */
    public synchronized int clearCachedEvents() {
        int count = readCachedEvents().size();
        // Deleted under the lock; a running sender then reads an empty list and stops.
        cacheFile().delete();
        return count;
    }

    /**
     * Callers hold the lock. A missing file gives an empty list, as does a read error, which also
     * ends the sender loop. Blank lines are skipped.
     */
    private List<String> readCachedEvents() {
        List<String> lines = new ArrayList<>();
        File file = cacheFile();
        if (file.exists()) {
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
            } catch (IOException e) {
                Log.main.warning("Could not read the kept usage events: %E", e);
            }
        }
        return lines;
    }

    private void writeCachedEvents(List<String> lines) {
        try {
            // Rewrites the whole file; an empty list leaves an empty file.
            Files.write(cacheFile().toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.main.warning("Could not keep the usage events: %E", e);
        }
    }

    // Section reader
    /**
     * Where a section can be opened from and show the swipe-up hint.
     */
    public static final Set<String> swipeUpHintSources = new HashSet<>(Arrays.asList("masthead", "contentGuide", "sectionItem"));

    /**
     * The swipe-up hint while it shows.
     */
    public PopupWindow swipeUpHint;

    /**
     * Counts of things the user did, by name.
     */
    public final Map<String, Integer> counters = new HashMap<>();

    private NanoCallback nanoCallback;

    /**
     * Shows "swipe up for more" at the bottom of the screen.
     */
    public void showSwipeUpHint(Activity activity, String sectionId) {
        TextView text = new TextView(activity);
        text.setText(R.string.section_swipe_up_for_more_content);
        swipeUpHint = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The activity's window must already be attached, or showAtLocation fails.
        swipeUpHint.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The screen that hints would be offered to; this logger offers none.
     */
    public void registerCallback(NanoCallback callback) {
        nanoCallback = callback;
    }

    public synchronized void increment(String name) {
        Integer count = counters.get(name);
        // The first increment of a name stores 1.
        counters.put(name, count == null ? 1 : count + 1);
    }

    public void record(String name) {
        // Same as increment, so it shares that method's lock.
        increment(name);
    }
}
