/*
 * Dialog button that stores the typed address, untrimmed and possibly empty, as the flipmag proxy,
 * then calls the settings fragment's change listener with it.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

/**
 * Uses the typed address as the flipmag proxy.
 */
final class FlipmagProxyDoneListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final FLEditText editText;

    FlipmagProxyDoneListener(SettingsSectionFragment fragment, FLEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read when the button is pressed, not when the listener is made, so it holds
        // what the user typed last.
        String value = editText.getText().toString();
        fragment.preferences.edit().putString("flipmag_proxy_server", value).apply();
        fragment.changeListener.onPreferenceChange(fragment.findPreference("flipmag_proxy_server"), value);
    }
}
