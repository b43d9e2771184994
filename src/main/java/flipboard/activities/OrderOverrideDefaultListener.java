/*
 * Dialog button handler that deletes the "order_override" preference, then redraws that setting's
 * summary on the fragment so the removed value no longer shows.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Removes the item order override.
 */
final class OrderOverrideDefaultListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    OrderOverrideDefaultListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.preferences.edit().remove("order_override").apply();
        fragment.updateSummaryByKey("order_override");
    }
}
