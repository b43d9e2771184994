package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

/**
 * Overrides the app version with the typed number, marked "-override" and keeping the old suffix.
 */
final class AppVersionDoneListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final FLEditText editText;
    final String suffix;

    AppVersionDoneListener(SettingsSectionFragment fragment, FLEditText editText, String suffix) {
        this.fragment = fragment;
        this.editText = editText;
        this.suffix = suffix;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Typed "4.2" with suffix "-rc" gives "4.2-override-rc"; a null suffix adds nothing.
        fragment.setAppVersionOverride(editText.getText() + "-override" + (suffix != null ? suffix : ""));
    }
}
