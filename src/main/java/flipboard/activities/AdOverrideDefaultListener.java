/*
 * Dialog button that clears the ad override: it deletes the stored key and then refreshes that
 * preference's summary so the screen shows the default again.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Removes the ad override.
 */
final class AdOverrideDefaultListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    AdOverrideDefaultListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.preferences.edit().remove("ad_override").apply();
        fragment.updateSummaryByKey("ad_override");
    }
}
