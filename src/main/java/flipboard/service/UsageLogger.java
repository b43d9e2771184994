package flipboard.service;

import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageManager;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import flipboard.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the app's usage events until they are sent to the server.
 */
public class UsageLogger extends UsageManager {
    public static UsageLogger instance;

    final List<UsageEvent> events = new ArrayList<>();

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
        swipeUpHint.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The screen that hints are offered to.
     */
    public void registerCallback(NanoCallback callback) {
        nanoCallback = callback;
    }

    public void logEvent(String name) {
        increment(name);
    }

    public synchronized void increment(String name) {
        Integer count = counters.get(name);
        counters.put(name, count == null ? 1 : count + 1);
    }

    public void record(String name) {
        increment(name);
    }

    public UsageLogger() {
        instance = this;
    }

    @Override
    public synchronized void submit(UsageEvent event) {
        events.add(event);
    }
}
