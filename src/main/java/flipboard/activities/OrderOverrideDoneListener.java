package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

/**
 * Overrides the item order with the typed value; an empty one removes the override.
 */
final class OrderOverrideDoneListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final FLEditText editText;

    OrderOverrideDoneListener(SettingsSectionFragment fragment, FLEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = editText.getText().toString();
        if (value.isEmpty()) {
            fragment.preferences.edit().remove("order_override").apply();
        } else {
            fragment.preferences.edit().putString("order_override", value).apply();
        }
        fragment.updateSummaryByKey("order_override");
    }
}
