package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashSet;

/**
 * Keeps the API server picked in the list, with the list of known ones; a change offers a restart.
 */
class ServerHostDoneListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final String[] urls;
    final String original;
    final HashSet<String> set;
    final String urlKey;
    final String urlsKey;

    /**
     * Uses the preference keys of the main API server.
     */
    ServerHostDoneListener(SettingsSectionFragment fragment, String[] urls, String original, HashSet<String> set) {
        this(fragment, urls, original, set, "server_baseurl", "server_base_urls");
    }

    /**
     * For another server: the preference keys of its address and of the known ones.
     */
    ServerHostDoneListener(SettingsSectionFragment fragment, String[] urls, String original, HashSet<String> set, String urlKey, String urlsKey) {
        this.fragment = fragment;
        this.urls = urls;
        this.original = original;
        this.set = set;
        this.urlKey = urlKey;
        this.urlsKey = urlsKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A negative position means no row is checked, so neither preference is written.
        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        if (position < 0) {
            return;
        }
        String url = urls[position];
        // A copy of the set is stored, so the saved value does not share the instance this
        // listener holds.
        fragment.preferences.edit().putString(urlKey, url).putStringSet(urlsKey, new HashSet<>(set)).apply();
        // Keeping the server already in use still writes both preferences, but listeners are not
        // told and no restart is offered.
        if (!url.equals(original)) {
            fragment.changeListener.onPreferenceChange(fragment.findPreference(urlKey), url);
            fragment.showRestartDialog();
        }
    }
}
