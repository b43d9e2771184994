/*
 * On the positive button, stores the item in the activity's currentItem and then starts
 * ReadLaterActivity for a result with request code 1, passing finishOnSuccessfulLogin set to true.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ReadLaterActivity;
import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.model.FeedItem;

final class ReadLaterDialogListener extends SafeDialogFragment {

    final FlipboardActivity activity;
    final FeedItem item;

    ReadLaterDialogListener(FlipboardActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override public final void onPositiveClicked(DialogFragment dialog) {
        activity.currentItem = item;
        Intent intent = new Intent(activity, ReadLaterActivity.class)
                .putExtra("finishOnSuccessfulLogin", true);
        activity.startActivityForResult(intent, 1);
    }
}
