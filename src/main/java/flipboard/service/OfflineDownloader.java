package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.util.Log;

import java.util.List;

/**
 * Fetches sections for reading offline. The settings row that starts it is removed, so this
 * build only notes the request.
 */
public class OfflineDownloader {
    final FlipboardActivity activity;
    final List<Section> sections;

    public OfflineDownloader(FlipboardActivity activity, List<Section> sections) {
        this.activity = activity;
        this.sections = sections;
    }

    public void start() {
        Log.main.info("offline download of %d sections requested", sections.size());
    }
}
