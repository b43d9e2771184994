package flipboard.activities;

import android.content.DialogInterface;

/**
 * Goes back to the list of ad servers when the custom address dialog closes.
 */
final class CustomAdServerUrlDismissListener implements DialogInterface.OnDismissListener {
    final SettingsSectionFragment fragment;

    CustomAdServerUrlDismissListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every close, after an add or a cancel alike, and reopens the server list.
        fragment.showAdServerDialog();
    }
}
