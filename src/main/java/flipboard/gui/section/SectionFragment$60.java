/*
 * Decides how an invite into a section is handled, based on the user's state. A user past first
 * launch with a real account accepts the invite at once through the fragment. An anonymous user
 * gets a dialog asking for an account, whose buttons SectionFragment$60$1 handles. A user who has
 * not finished first launch is sent back to the launch activity, which is asked to show the invite
 * dialog, and the current activity closes.
 */
package flipboard.gui.section;

import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.AlertDialogFragment;
import flipboard.model.Invite;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.Format;
import flipboard.util.ActivityNavigator;

final class SectionFragment$60
        implements Runnable {
    final SectionFragment fragment;
    final Invite invite;

    SectionFragment$60(SectionFragment fragment, Invite invite) {
        this.fragment = fragment;
        this.invite = invite;
    }

    @Override
    public void run() {
        final FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
        // Does nothing if the fragment has detached or the activity is not resumed, so no dialog
        // or navigation starts from a background screen.
        if (activity != null && activity.resumed) {
            final User user = fragment.flipboardManager.user;
            if (user.hasCompletedFirstLaunch())
                if (user.isAnonymous()) {
                    final AlertDialogFragment dialog = new AlertDialogFragment();
                    dialog.setTitle(R.string.accept_invite_flipboard_account_required_alert_title);
                    dialog.message = Format.format(activity.getString(R.string.first_launch_required_to_accept_invite_message), new Object[]{
                            invite.title
                    });
                    dialog.setPositiveButton(R.string.fl_account_create_button_title);
                    dialog.setNegativeButton(R.string.cancel_button);
                    dialog.listener = new SectionFragment$60$1(this, activity);
                    // Hands the dialog and activity to SectionFragment$60$2, posted to the UI
                    // thread rather than run inline.
                    fragment.flipboardManager.postOnUiThread(new SectionFragment$60$2(this, dialog, activity));
                } else {
                    fragment.acceptInvite(invite);
                }
            else {
                FlipboardManager.instance.sharedPreferences.edit().putBoolean("show_firstlaunch_smartlink_message", false).apply();
                Intent launchIntent = ActivityNavigator.createLaunchIntent(activity);
                // Reuses an existing launch activity instead of stacking a new one.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                launchIntent.putExtra("extra_show_invite_dialog", true);
                activity.startActivity(launchIntent);
                activity.finish();
            }
        }
    }
}
