/*
 * Listener for the account-required invite dialog. Accepting starts account creation carrying the
 * invite. Cancelling leaves the screen unless the section is already followed.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.util.ActivityNavigator;

final class SectionFragment$60$1 extends SafeDialogFragment {
    final SectionFragment$60 parent;
    final FlipboardActivity activity;

    SectionFragment$60$1(SectionFragment$60 parent, FlipboardActivity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public final void onPositiveClicked(android.support.v4.app.DialogFragment dialog) {
        // Passes the invite as its string form, tagged "invite", to the account creation screen.
        ActivityNavigator.startCreateAccount(activity, false, parent.invite.toString(), "invite", 7737);
    }

    @Override
    public final void onCancelled(android.support.v4.app.DialogFragment dialog) {
        if (!parent.fragment.section.isFollowed()) {
            activity.finish();
        }
    }
}
