/*
 * Opens sections and turns a new user's first-launch picks into a home on the server.
 * buildFlipboard sorts the picks by their numeric position and converts each to section metadata.
 * It creates the user on a background thread, then returns to the UI thread either to report
 * failure or to mark the first run complete and restart through LaunchActivity.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import flipboard.activities.LaunchActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.model.SectionInfo;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Opens sections, and builds a new user's home from their first-launch picks.
 */
public final class SectionLauncher {
    private SectionLauncher() {
    }

    /**
     * Opens the first of the given sections.
     */
    public static void launchSections(final Activity activity, final List<Section> sections, View transitionView, boolean allowImageTransition) {
        // An empty list opens nothing.
        if (sections.isEmpty()) {
            return;
        }
        // Posted to the UI thread so callers may run on any thread; only the first section's
        // remote id is sent.
        FlipboardManager.instance.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, SectionActivity.class).putExtra("extra_section_id", sections.get(0).meta.remoteid));
            }
        });
    }

    /**
     * Creates the user on the server with the picked sections in their order, marks the first
     * launch complete and starts the app again through LaunchActivity; on failure the picks stay
     * on screen for another try.
     */
    public static void buildFlipboard(final Activity activity, ConfigFirstLaunch config, Collection<FirstRunSection> picks, final ActivityTask task) {
        final FlipboardManager manager = FlipboardManager.instance;
        // A copy is sorted so the caller's collection keeps its order.
        final List<FirstRunSection> ordered = new ArrayList<>(picks);
        Collections.sort(ordered, new Comparator<FirstRunSection>() {
            @Override
            public int compare(FirstRunSection a, FirstRunSection b) {
                // Ascending by parsed position; Collections.sort is stable, so equal positions
                // keep the collection's iteration order. For example, picks at "2", "1" and "x"
                // sort as 1, 2, x.
                return Integer.compare(position(a), position(b));
            }
        });
        final List<SectionInfo> sections = new ArrayList<>();
        for (FirstRunSection pick : ordered) {
            sections.add(new Section(pick, pick.title).meta);
        }
        manager.runInBackground("SectionLauncher:buildFlipboard", new Runnable() {
            @Override
            public void run() {
                // Blocking server call, made off the UI thread.
                final boolean created = manager.user.createWithSections(sections);
                manager.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the first run stays incomplete and this activity stays open,
                        // so the user can try again.
                        if (!created) {
                            Toaster.showError(activity, activity.getString(R.string.first_launch_failed_title));
                            task.onFailed();
                            return;
                        }
                        // The first run is marked complete and the task told before LaunchActivity
                        // starts, and this activity finishes last.
                        manager.markFirstRunComplete();
                        task.onSucceeded();
                        activity.startActivity(LaunchActivity.createIntent(activity));
                        activity.finish();
                    }
                });
            }
        });
    }

    static int position(FirstRunSection section) {
        try {
            // A null or non-numeric position also throws NumberFormatException.
            return Integer.parseInt(section.position);
        } catch (NumberFormatException e) {
            // Unparsable positions sort after every numbered pick.
            return Integer.MAX_VALUE;
        }
    }
}
