/*
 * Writes the fixed default address into the server_baseurl preference, then notifies the
 * fragment's change listener and offers a restart.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Puts the default API server back and offers a restart.
 */
final class ServerHostResetListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    ServerHostResetListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = "https://prod.api.example";
        fragment.preferences.edit().putString("server_baseurl", url).apply();
        // The listener is called here because an edit made straight through the preferences editor
        // does not go through the Preference's own change callback.
        fragment.changeListener.onPreferenceChange(fragment.findPreference("server_baseurl"), url);
        fragment.showRestartDialog();
    }
}
