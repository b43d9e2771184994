package flipboard.activities;

import android.content.DialogInterface;

/**
 * Goes back to the list of API servers when the custom address dialog closes.
 */
final class CustomServerUrlDismissListener implements DialogInterface.OnDismissListener {
    final SettingsSectionFragment fragment;

    CustomServerUrlDismissListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every close, after an add or a cancel alike, and reopens the server list.
        fragment.showServerUrlDialog();
    }
}
