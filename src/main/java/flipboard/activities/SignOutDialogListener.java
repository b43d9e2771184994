package flipboard.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;

import flipboard.service.FlipboardManager;

/**
 * The settings' sign-out confirmation: the user becomes anonymous, here and on the server, and the
 * settings screen is built again to show the rows for a signed-out user.
 */
public final class SignOutDialogListener implements DialogInterface.OnClickListener {
    final Fragment fragment;

    public SignOutDialogListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FlipboardManager.instance.logout();
        Activity activity = fragment.getActivity();
        // The fragment may already be detached when the dialog is answered. The logout still
        // happens; only the rebuild is skipped.
        if (activity != null) {
            activity.recreate();
        }
    }
}
