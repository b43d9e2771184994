package flipboard.activities;

import android.app.AlertDialog;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * The options of a long-pressed item: the listener shows them at the item's caret or title; a
 * developer's debug list comes with them in the options dialog.
 */
public class ItemShareOptions {
    final Section section;
    final FeedItem item;
    final String navFrom;
    final AlertDialog debugDialog;
    public LongClickCallback listener;

    ItemShareOptions(Section section, FeedItem item, String navFrom, AlertDialog debugDialog) {
        this.section = section;
        this.item = item;
        this.navFrom = navFrom;
        this.debugDialog = debugDialog;
    }

    public static ItemShareOptions create(Section section, FeedItem item, String navFrom, AlertDialog debugDialog) {
        // Null for a null item, so callers must check before calling show().
        return item != null ? new ItemShareOptions(section, item, navFrom, debugDialog) : null;
    }

    public void show(FlipboardActivity activity, String tag) {
        // The listener takes over only when there is no debug dialog. With one, the options dialog
        // always shows so the developer's list can be reached.
        if (debugDialog == null && listener != null) {
            listener.onLongClick();
        } else {
            // The tag names the fragment in the fragment manager.
            ItemOptionsDialogFragment.create(activity, section, item, navFrom, debugDialog).show(activity.getSupportFragmentManager(), tag);
        }
    }
}
