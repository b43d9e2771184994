/*
 * Listener for bound preferences. The framework calls it on user changes, and bindPreference and
 * setAppVersionOverride call it directly. It first sets the summary to the chosen list label or to
 * the raw value. It then applies key-specific effects such as orientation, app mode, font size and
 * restart prompts, and returns true so the new value is stored.
 */
package flipboard.activities;

import android.content.pm.ActivityInfo;
import android.preference.ListPreference;
import android.preference.Preference;

import flipboard.app.FlipboardApplication;

final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
    final SettingsSectionFragment fragment;

    PreferenceChangeHandler(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int index;
        String value = newValue.toString();
        // A value with no matching entry, for example the empty string bindPreference passes when
        // nothing is stored, gives a null summary.
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            index = listPreference.findIndexOfValue(value);
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        } else {
            preference.setSummary(value);
        }

        switch (preference.getKey()) {
            case "pref_app_mode": {
                // A list preference stores newValue only after this listener accepts it. During
                // bindPreference newValue is the stored string.
                int mode = Integer.parseInt(value);
                // Mode 0 locks the activity to portrait; any other mode lets the user rotate.
                if (mode == 0) {
                    this.fragment.flipboardActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    this.fragment.flipboardActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }

                boolean wasAppMode = FlipboardApplication.instance.appModeEnabled;
                FlipboardApplication.instance.loadAppMode(mode);

                // prefsInitialized is false during onCreate, so the initial bind never prompts;
                // afterwards a prompt appears only when loadAppMode actually flipped
                // appModeEnabled, and a change that leaves the flag as it was stays silent.
                if (this.fragment.prefsInitialized && wasAppMode != FlipboardApplication.instance.appModeEnabled) {
                    this.fragment.showRestartDialog();
                }
            }
            break;
            case "pref_key_text_override": {
                if (this.fragment.prefsInitialized) {
                    this.fragment.showRestartDialog();
                }
            }
            break;
            case "pref_key_enable_conversations": {
                if (this.fragment.prefsInitialized) {
                    this.fragment.showRestartDialog();
                }
            }
            break;
            case "pref_font_size": {
                // The new size is value, stored only after this listener accepts it.
                FlipboardApplication.instance.reloadFontSize(value);
                // The first call comes from bindPreference in onCreate and only sets the flag;
                // every later change restarts the activity so the new size takes effect.
                if (this.fragment.fontSizeChanged) {
                    this.fragment.flipboardActivity.restart();
                }
                this.fragment.fontSizeChanged = true;
            }
            break;
        }

        return true;
    }
}
