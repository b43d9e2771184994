package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

/**
 * Overrides the ads with the typed value; an empty one removes the override.
 */
final class AdOverrideDoneListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final FLEditText editText;

    AdOverrideDoneListener(SettingsSectionFragment fragment, FLEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = editText.getText().toString();
        if (value.isEmpty()) {
            fragment.preferences.edit().remove("ad_override").apply();
        } else {
            fragment.preferences.edit().putString("ad_override", value).apply();
        }
        fragment.updateSummaryByKey("ad_override");
    }
}
