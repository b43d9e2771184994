/*
 * Shows an error as a dialog with a title, a message and one OK button.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.AlertDialogFragment;

/**
 * Error messages as dialogs.
 */
public final class ErrorDialogs {
    private ErrorDialogs() {
    }

    /**
     * The dialog is shown on the given activity under the tag "error".
     */
    public static void show(FlipboardActivity activity, String message, String title, boolean finishOnDismiss) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.title = title;
        dialog.message = message;
        dialog.setPositiveButton(R.string.ok_button);
        dialog.showDialog(activity, "error");
    }
}
