/*
 * Handles the confirm button of the cache-clear dialog. It clears the content cache, then asks the
 * fragment to offer an app restart so the app picks up the emptied cache.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.io.ContentCache;

final class CacheClearDialogListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    CacheClearDialogListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        ContentCache.instance.clearCache(false);
        this.fragment.showRestartDialog();
    }
}
