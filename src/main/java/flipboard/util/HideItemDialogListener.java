/*
 * Positive-click handler of a confirmation dialog that hides a feed item as inappropriate, tells
 * listeners about it, reports the flag to the server and then runs an optional follow-up click
 * listener.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.gui.section.ItemHiddenMessage;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

final class HideItemDialogListener extends SafeDialogFragment {

    final FeedItem item;
    final Section section;
    final View.OnClickListener listener;

    HideItemDialogListener(FeedItem item, Section section, View.OnClickListener listener) {
        this.item = item;
        this.section = section;
        this.listener = listener;
    }

    @Override public final void onPositiveClicked(DialogFragment dialog) {
        // The item is hidden and the event is emitted before the flag request is sent, so
        // observers hear of the hidden item before the server call is made.
        User user = FlipboardManager.instance.user;
        FlipboardManager.instance.user.hideItem(item);
        FlipboardManager.instance.user.events.emit(new ItemHiddenMessage(item, R.string.hidden_item_text_marked_inappropriate));
        // A failed flag request is only logged by FlagItemCallback, and nothing here unhides the
        // item, so it stays hidden locally either way.
        FlipboardManager.instance.getFlapClient().flagItem(user, section, item, null, "inappropriate", new FlagItemCallback(this));
        // The follow-up listener receives a null View, so it must not use its argument.
        if (listener != null) {
            listener.onClick(null);
        }
    }
}
