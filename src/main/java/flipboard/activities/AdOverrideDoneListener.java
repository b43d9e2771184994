package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

/**
 * Overrides the ads with the typed value; an empty one removes the override.
 */
class AdOverrideDoneListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final FLEditText editText;
    final String key;

    AdOverrideDoneListener(SettingsSectionFragment fragment, FLEditText editText) {
        this(fragment, editText, "ad_override");
    }

    /**
     * For another override: the preference key it is kept under.
     */
    AdOverrideDoneListener(SettingsSectionFragment fragment, FLEditText editText, String key) {
        this.fragment = fragment;
        this.editText = editText;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = editText.getText().toString();
        // Empty text removes the key instead of storing an empty string, so an absent key is the
        // only form of "no override".
        if (value.isEmpty()) {
            fragment.preferences.edit().remove(key).apply();
        } else {
            fragment.preferences.edit().putString(key, value).apply();
        }
        // Refreshed in both branches; apply() has already changed the in-memory value when this
        // runs.
        fragment.updateSummaryByKey(key);
    }
}
