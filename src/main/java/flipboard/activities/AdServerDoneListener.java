package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashSet;

/**
 * Keeps the ad server picked in the list, with the list of known ones; a change offers a restart.
 */
final class AdServerDoneListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final String[] urls;
    final String original;
    final HashSet<String> set;

    AdServerDoneListener(SettingsSectionFragment fragment, String[] urls, String original, HashSet<String> set) {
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
        fragment.preferences.edit().putString("adserver_baseurl", url).putStringSet("ad_server_base_urls", new HashSet<>(set)).apply();
        if (!url.equals(original)) {
            fragment.changeListener.onPreferenceChange(fragment.findPreference("adserver_baseurl"), url);
            fragment.showRestartDialog();
        }
    }
}
