package flipboard.gui.section.header;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.service.Account;
import flipboard.service.User;

/**
 * Asks the user to confirm the e-mail address of their account.
 */
public class ConfirmEmailHeaderView extends FLTextView {
    public ConfirmEmailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the user's account has an e-mail address that is not confirmed yet.
     */
    public static boolean shouldShow(User user) {
        Account account = user.getAccount("flipboard");
        // Shown only with a flipboard account whose email is present and not yet confirmed.
        return account != null && account.userInfo.email != null && !account.userInfo.emailConfirmed;
    }

    /**
     * Shows the message for the signed-in user of the activity.
     */
    public void setActivity(FlipboardActivity activity) {
        // Expects shouldShow to be true: the flipboard account must exist, since its userInfo is
        // read directly.
        setText(activity.getString(R.string.confirm_email_message_format, activity.manager.user.getAccount("flipboard").userInfo.email));
    }
}
