package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.FlipboardApplication;

/**
 * Puts the installed app version back in place of an override.
 */
final class AppVersionDefaultListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    AppVersionDefaultListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stores the installed version name as the override, with no "-override" mark, so it reads
        // as the real version.
        fragment.setAppVersionOverride(FlipboardApplication.getVersionName());
    }
}
