package flipboard.widget;

import android.os.Bundle;

import flipboard.model.FeedItem;
import flipboard.util.FetchCallback;

import java.util.List;

import rx.functions.Action1;

/**
 * Handles the loaded section items. With no items it triggers a section update, whose END_UPDATE
 * later refreshes the widgets.
 */
final class FlipboardWidgetManager$3 implements Action1 {
    final FlipboardWidgetManager receiver;

    FlipboardWidgetManager$3(FlipboardWidgetManager receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void call(Object object) {
        List<FeedItem> items = (List) object;
        if (items.isEmpty()) {
            receiver.section.fetchNew(false, (FetchCallback) null, (Bundle) null); // Force an update if we do not have items
        } else {
            receiver.refreshItems(receiver.section);
            // A non-forced update may be skipped by the one-minute throttle in updateAllWidgets.
            receiver.updateAllWidgets(false);
        }
    }
}
