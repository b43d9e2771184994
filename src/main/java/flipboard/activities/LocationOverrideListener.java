/*
 * Dialog choice handler that sets the location the server is told, in the saved preferences and
 * the live network manager, then refreshes the summary and asks for a restart.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.io.NetworkManager;

/**
 * Picks the location the server takes the device to be in: its own (0) or China (1).
 */
final class LocationOverrideListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    LocationOverrideListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choice 0 removes the override; any other index sets it to CN.
        if (which == 0) {
            fragment.preferences.edit().remove("location_override").apply();
            NetworkManager.instance.locationOverride = null;
        } else {
            fragment.preferences.edit().putString("location_override", "CN").apply();
            NetworkManager.instance.locationOverride = "CN";
        }
        fragment.updateSummaryByKey("location_override");
        dialog.dismiss();
        fragment.showRestartDialog();
    }
}
