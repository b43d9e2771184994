package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import flipboard.service.FlipboardManager;

/**
 * Starts the app again from its launcher screen, in a new task, so changed settings apply; the
 * cached content guide is dropped, so it is loaded again in the new locale.
 */
final class RestartDialogListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    RestartDialogListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FlipboardManager manager = fragment.manager;
        // The loader is checked and invalidated under the map's lock, as one step.
        synchronized (manager.fileLoaders) {
            if (manager.fileLoaders.get("contentGuide.json") != null) {
                manager.fileLoaders.get("contentGuide.json").invalidate();
            }
        }
        Activity activity = fragment.activity;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK together with NEW_TASK drops every activity of the current task, so no screen
        // built with the old settings stays behind.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
