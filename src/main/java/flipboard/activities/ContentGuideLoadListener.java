/*
 * Receives the content-guide file for the settings fragment and parses it. With showDialog set, it
 * posts the edition picker to the UI thread. Otherwise it hands the editions to the manager and
 * posts a runnable that refreshes the summary and dismisses any progress dialog. A failed parse, a
 * missing edition list or a load error reports a load error and posts the same dismiss runnable,
 * so a waiting progress dialog is never left open.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.json.JsonSerializer;
import flipboard.model.ConfigContentGuide;
import flipboard.service.FileLoadListener;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

final class ContentGuideLoadListener implements FileLoadListener {
    final SettingsSectionFragment fragment;
    /**
     * True only when the load was started by tapping the content-guide row; false for the summary
     * load in onCreate and for the reload after an edition is picked.
     */
    final boolean showDialog;

    ContentGuideLoadListener(SettingsSectionFragment fragment, boolean showDialog) {
        this.fragment = fragment;
        this.showDialog = showDialog;
    }

    public void onLoaded(String url, byte[] data, boolean isUpdate) {
        ConfigContentGuide guide = JsonSerializer.fromJson(data, ConfigContentGuide.class);
        // The progress dialog of an edition pick is closed on this path too.
        if (guide == null || guide.editions == null) {
            Log.main.warning("Failed to load valid content guide, it or its sections is null");
            this.fragment.getString(R.string.generic_social_error_message_generic);
            FlipboardManager.showLoadError();
            this.fragment.manager.postOnUiThread(new DismissProgressRunnable(this));
            return;
        }

        if (showDialog) {
            // Detaches the fragment's current listener from the loader before the picker is
            // posted.
            this.fragment.contentGuideLoader.removeListener(this.fragment.contentGuideListener);
            this.fragment.manager.postOnUiThread(new ShowDialogRunnable(this, guide));
        } else {
            this.fragment.manager.setContentGuideEditions(guide.editions);
            this.fragment.manager.postOnUiThread(new DismissProgressRunnable(this));
        }
    }

    public void onMaintenance(String url) {
        FlipboardActivity.activitiesLog.warning("fail loading sections.json, maintenance: %s", url);
        this.fragment.manager.showMaintenanceScreen();
    }

    public void onError(String url) {
        FlipboardActivity.activitiesLog.warning("fail loading sections.json: %s", url);
        this.fragment.getString(R.string.generic_social_error_message_generic);
        FlipboardManager.showLoadError();
        this.fragment.manager.postOnUiThread(new DismissProgressRunnable(this));
    }
}
