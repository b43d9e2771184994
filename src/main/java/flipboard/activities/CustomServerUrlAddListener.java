/*
 * OK button of the custom API server dialog: adds the typed address to the saved server_base_urls
 * set, makes it server_baseurl, and runs the settings change listener for it.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

import java.util.HashSet;
import java.util.Set;

/**
 * Adds the typed API server to the known ones and makes it the one in use.
 */
final class CustomServerUrlAddListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final FLEditText editText;

    CustomServerUrlAddListener(SettingsSectionFragment fragment, FLEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = editText.getText().toString();
        Set<String> urls = new HashSet<>(fragment.preferences.getStringSet("server_base_urls", new HashSet<String>()));
        urls.add(url);
        // The set and the chosen address go in one edit, so both are applied together. The set was
        // copied first because a set from getStringSet must not be changed in place.
        fragment.preferences.edit().putStringSet("server_base_urls", urls).putString("server_baseurl", url).apply();
        fragment.changeListener.onPreferenceChange(fragment.findPreference("server_baseurl"), url);
    }
}
