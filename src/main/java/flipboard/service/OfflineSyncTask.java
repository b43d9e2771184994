/*
 * Prepares sections for offline reading. One background task refreshes each section from the
 * server in turn, then hands that section's items to the manager's prefetch.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;

import java.util.List;

/**
 * Fetches the sections and the pictures of their items, so they can be read offline.
 */
public class OfflineSyncTask {
    final FlipboardActivity activity;
    final List<Section> sections;

    public OfflineSyncTask(FlipboardActivity activity, List<Section> sections) {
        this.activity = activity;
        this.sections = sections;
    }

    public void start() {
        FlipboardManager.instance.runInBackground("OfflineSyncTask", new Runnable() {
            @Override
            public void run() {
                for (Section section : sections) {
                    // A blocking refresh on this thread, so the prefetch below sees the merged
                    // first page; it bypasses the fetching flag that fetchNew checks.
                    section.update(true);
                    FlipboardManager.instance.prefetchItems(section.getAllItems());
                }
            }
        });
    }
}
