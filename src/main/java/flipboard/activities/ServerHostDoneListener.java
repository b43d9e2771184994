package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashSet;

/**
 * Keeps the API server picked in the list, with the list of known ones; a change offers a restart.
 */
final class ServerHostDoneListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final String[] urls;
    final String original;
    final HashSet<String> set;

    ServerHostDoneListener(SettingsSectionFragment fragment, String[] urls, String original, HashSet<String> set) {
        this.fragment = fragment;
        this.urls = urls;
        this.original = original;
        this.set = set;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        if (position < 0) {
            return;
        }
        String url = urls[position];
        fragment.preferences.edit().putString("server_baseurl", url).putStringSet("server_base_urls", new HashSet<>(set)).apply();
        if (!url.equals(original)) {
            fragment.changeListener.onPreferenceChange(fragment.findPreference("server_baseurl"), url);
            fragment.showRestartDialog();
        }
    }
}
