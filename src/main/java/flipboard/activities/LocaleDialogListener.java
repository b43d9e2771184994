/*
 * Handles a tap in the locale-override list. Custom... closes the list and opens a text dialog
 * prefilled with the saved override, whose buttons go to CustomOkListener and
 * CustomCancelListener. Any other entry is saved at once, or removed for System Provided. Then the
 * summary is refreshed and a restart is offered.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.gui.dialog.DialogBuilder;

final class LocaleDialogListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    /**
     * The list actually shown, which may carry a saved custom locale at index 0, so which must
     * index this array and not localeOptions.
     */
    final String[] newLocaleOptions;
    final String currentLocale;

    LocaleDialogListener(SettingsSectionFragment fragment, String[] options, String currentLocale) {
        this.fragment = fragment;
        this.newLocaleOptions = options;
        this.currentLocale = currentLocale;
    }

    // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        String choice = this.newLocaleOptions[which];
        // Choices are compared by their exact text, so these labels must stay equal to the
        // matching entries in localeOptions.
        if ("Custom...".equals(choice)) {
            dialog.dismiss();

            View view = View.inflate(this.fragment.getActivity(), R.layout.basic_edittext_dialog, null);
            FLEditText editText = (FLEditText) view.findViewById(R.id.edit_text);
            editText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setHint("en_US");
            editText.setText(this.currentLocale);

            new DialogBuilder(this.fragment.activity)
                    .setTitle("Enter a locale:")
                    .setView(view)
                    .setPositiveButton(R.string.ok_button, new CustomOkListener(this, editText))
                    .setNegativeButton(R.string.cancel_button, new CustomCancelListener(this)).show();
        } else {
            if ("System Provided".equals(choice)) {
                this.fragment.preferences.edit().remove("locale_override").apply();
            } else {
                this.fragment.preferences.edit().putString("locale_override", choice).apply();
            }
            this.fragment.updateSummaryByKey("locale_override");
            this.fragment.showRestartDialog();
        }
    }
}
