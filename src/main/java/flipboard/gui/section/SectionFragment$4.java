/*
 * Handles the reply to accepting an invite. On success it brings the user up to date and makes
 * sure the section is loaded before the success dialog, and on failure it shows an error dialog.
 * Both dialogs are built by buildAlertDialog and shown through showDialog.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.AlertDialogFragment;
import flipboard.model.Invite;
import flipboard.service.FlipboardManager;
import flipboard.service.RequestCallback;
import flipboard.service.User$18;
import flipboard.service.UserMagazineUpdater;
import flipboard.toolbox.Format;

final class SectionFragment$4 implements RequestCallback {

    final SectionFragment fragment;
    final FlipboardActivity activity;
    final Invite invite;

    SectionFragment$4(final SectionFragment fragment, final FlipboardActivity activity, final Invite invite) {
        this.fragment = fragment;
        this.activity = activity;
        this.invite = invite;
    }

    @Override
    public void notifySuccess(final Object response) {
        // The sync and the magazine update run only when the manager reports that a sync is
        // needed, but the user refresh below runs every time.
        if (FlipboardManager.instance.needsUserSync()) {
            FlipboardManager.instance.syncUser();
            (new UserMagazineUpdater(FlipboardManager.instance)).update(new User$18(FlipboardManager.instance.user));
        }

        fragment.flipboardManager.user.refresh();

        // For an unloaded section the observer is attached before fetchNew is called, so it is in
        // place when the fetch starts; a loaded section goes straight to the dialog.
        if (!this.fragment.section.isLoaded()) {
            this.fragment.section.addObserver(new SectionFragment$4$1(this));
            this.fragment.section.fetchNew(false, null, null);
        } else {
            this.showAcceptInviteSuccess();
        }
    }

    void showAcceptInviteSuccess() {
        final int okAction;
        if (this.fragment.section.isLoaded()) {
            okAction = R.string.accept_invite_success_action_button;
        } else {
            okAction = R.string.first_launch_get_started_button;
        }

        // A title of 0 leaves the dialog untitled, because buildAlertDialog only sets title ids
        // above zero; the invite's title fills the message format.
        final AlertDialogFragment dialog =
                buildAlertDialog(0, Format.format(this.activity.getString(R.string.accept_invite_success_message), this.invite.title));
        dialog.setPositiveButton(okAction);
        dialog.listener = new SectionFragment$4$2(this);
        this.showDialog(dialog);
    }

    @Override
    public void notifyFailure(final String errorMessage) {
        final AlertDialogFragment dialog =
                buildAlertDialog(R.string.accept_invite_alert_title, this.activity.getString(R.string.accept_invite_alert_message));
        dialog.setPositiveButton(R.string.ok_button);
        showDialog(dialog);
    }

    private static AlertDialogFragment buildAlertDialog(final int title, final String message) {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.message = message;
        // Zero or any negative id skips setTitle, and the dialog keeps only its message.
        if (title > 0) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    private void showDialog(final AlertDialogFragment dialog) {
        // The dialog is not shown from the callback itself; it is wrapped in a $4$3 runnable and
        // posted through postOnUiThread.
        this.fragment.flipboardManager.postOnUiThread(new SectionFragment$4$3(this, dialog));
    }
}
