/*
 * Dialog callbacks that launch ActivityLauncher from the stored activity when the positive button
 * is pressed. Both flags are fixed at false, so a positive click always calls openWithText with
 * the stored text, and dismissing the dialog never finishes the activity.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.SafeDialogFragment;

final class ActionDialogListener extends SafeDialogFragment {

    final FlipboardActivity activity;
    final String text;
    final boolean openWithoutText = false;
    final boolean finishOnDismiss = false;

    ActionDialogListener(FlipboardActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override public final void onPositiveClicked(DialogFragment dialog) {
        if (openWithoutText) {
            ActivityLauncher.open(activity);
        } else {
            ActivityLauncher.openWithText(activity, text);
        }
    }

    @Override public final void onDismissed(DialogFragment dialog) {
        if (finishOnDismiss) {
            activity.finish();
        }
    }
}
