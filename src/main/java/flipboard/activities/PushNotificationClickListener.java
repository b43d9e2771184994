package flipboard.activities;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Notes a ticked or unticked push notification setting; the page sends them all when it closes.
 */
final class PushNotificationClickListener implements Preference.OnPreferenceClickListener {
    final SettingsSectionFragment fragment;

    PushNotificationClickListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Keyed by preference, so ticking the same box more than once keeps only its last state.
        fragment.notificationSettings.put(preference.getKey(), ((CheckBoxPreference) preference).isChecked());
        // Tells the page there is something to send when it closes.
        fragment.notificationSettingsChanged = true;
        return true;
    }
}
