/*
 * Cancel button of the custom locale dialog: it only dismisses the dialog, leaving the
 * locale_override preference unchanged.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Leaves the locale override as it was.
 */
final class CustomCancelListener implements DialogInterface.OnClickListener {
    final LocaleDialogListener parent;

    CustomCancelListener(LocaleDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
