/*
 * Dialog button that writes the default ad server address, tells the settings change listener, and
 * asks to restart.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Puts the default ad server back and offers a restart.
 */
final class AdServerResetListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    AdServerResetListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = SettingsSectionFragment.getDefaultAdServerUrl();
        fragment.preferences.edit().putString("adserver_baseurl", url).apply();
        // Writing through the editor does not run the preference's change listener, so it is
        // called by hand with the new address.
        fragment.changeListener.onPreferenceChange(fragment.findPreference("adserver_baseurl"), url);
        fragment.showRestartDialog();
    }
}
