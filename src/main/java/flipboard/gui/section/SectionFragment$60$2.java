/*
 * Runs when posted and shows the account-required dialog under the tag "account_required", but
 * only while the activity is resumed. If the activity has left the foreground by then, the dialog
 * is dropped rather than held back for later.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.AlertDialogFragment;

/**
 * Shows the account-required dialog if the screen is still in front.
 */
final class SectionFragment$60$2 implements Runnable {
    final SectionFragment$60 outer;
    final AlertDialogFragment dialog;
    final FlipboardActivity activity;

    SectionFragment$60$2(SectionFragment$60 outer, AlertDialogFragment dialog, FlipboardActivity activity) {
        this.outer = outer;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.resumed) {
            dialog.show(activity.getSupportFragmentManager(), "account_required");
        }
    }
}
