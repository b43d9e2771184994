/*
 * Applies a choice from the mobile-data dialog. The list position picks a reduce-data mode and the
 * row summary is refreshed. A screen opened just for this dialog then closes with RESULT_OK.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;

import flipboard.io.NetworkManager;

final class DataUsageDialogListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    DataUsageDialogListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Positions 0, 1 and 2 map to enabled, ondemand and disabled, the same order that
        // updateSummary and the dialog's preselection use; any other position leaves the mode
        // unchanged but still refreshes.
        switch (which) {
            case 0:
                NetworkManager.instance.setReduceDataMode("enabled");
                break;
            case 1:
                NetworkManager.instance.setReduceDataMode("ondemand");
                break;
            case 2:
                NetworkManager.instance.setReduceDataMode("disabled");
                break;
        }
        this.fragment.updateSummaryByKey("pref_reduce_data");

        if (this.fragment.openedFromDialog) {
            this.fragment.flipboardActivity.setResult(Activity.RESULT_OK);
            this.fragment.flipboardActivity.finish();
        }
    }
}
