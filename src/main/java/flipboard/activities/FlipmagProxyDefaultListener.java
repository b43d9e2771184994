/*
 * Dialog button that stores the default flipmag proxy address and tells the settings fragment
 * about it.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Puts the default flipmag proxy back.
 */
final class FlipmagProxyDefaultListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    FlipmagProxyDefaultListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = "http://cdn.api.example/mag-beta/mag";
        fragment.preferences.edit().putString("flipmag_proxy_server", value).apply();
        // Writing the preferences directly skips the preference's own change callback, so it is
        // called by hand for the fragment to react as to a user edit.
        fragment.changeListener.onPreferenceChange(fragment.findPreference("flipmag_proxy_server"), value);
    }
}
