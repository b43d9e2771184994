/*
 * OK button of the custom locale dialog: stores the typed locale as locale_override, or removes
 * that key when the text is empty, then refreshes its summary and offers a restart.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

/**
 * Keeps the typed locale as the override (an empty one removes it) and offers a restart.
 */
final class CustomOkListener implements DialogInterface.OnClickListener {
    final LocaleDialogListener parent;
    final FLEditText editText;

    CustomOkListener(LocaleDialogListener parent, FLEditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsSectionFragment fragment = parent.fragment;
        String locale = editText.getText().toString();
        if (locale.isEmpty()) {
            fragment.preferences.edit().remove("locale_override").apply();
        } else {
            fragment.preferences.edit().putString("locale_override", locale).apply();
        }
        fragment.updateSummaryByKey("locale_override");
        // The restart is offered in both cases, after the preference is saved.
        fragment.showRestartDialog();
    }
}
