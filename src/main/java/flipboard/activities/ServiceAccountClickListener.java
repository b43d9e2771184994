/*
 * Each connected service's settings row gets one of these listeners, holding the service and
 * account it was built with; a tap passes the service's display name, id and account to the
 * fragment's static helper.
 */
package flipboard.activities;

import android.preference.Preference;

import flipboard.model.ConfigService;
import flipboard.service.Account;

/**
 * Opens the settings of a connected service account.
 */
final class ServiceAccountClickListener implements Preference.OnPreferenceClickListener {
    final SettingsSectionFragment fragment;
    final ConfigService service;
    final Account account;

    ServiceAccountClickListener(SettingsSectionFragment fragment, ConfigService service, Account account) {
        this.fragment = fragment;
        this.service = service;
        this.account = account;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsSectionFragment.startServiceSettings(fragment.activity, service.displayName(), service.id, account);
        // Returning true marks the click as handled, so the preference framework does nothing more
        // with it.
        return true;
    }
}
