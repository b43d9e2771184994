package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Listener for the buttons and the end of an app dialog; each callback does nothing unless
 * overridden.
 */
public abstract class SafeDialogFragment {
    /**
     * Each callback gets the dialog itself, so one listener shared by several dialogs can tell
     * them apart.
     */
    public void onPositiveClicked(DialogFragment dialog) {
    }

    public void onNegativeClicked(DialogFragment dialog) {
    }

    public void onNeutralClicked(DialogFragment dialog) {
    }

    public void onCancelled(DialogFragment dialog) {
    }

    public void onDismissed(DialogFragment dialog) {
    }
}
