package flipboard.activities;

import android.app.AlertDialog;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * The options of a long-pressed item: the developer list when there is one, else the item's
 * options from the listener.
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
        return item != null ? new ItemShareOptions(section, item, navFrom, debugDialog) : null;
    }

    public void show(FlipboardActivity activity, String tag) {
        if (debugDialog != null) {
            debugDialog.show();
        } else if (listener != null) {
            listener.onLongClick();
        }
    }
}
