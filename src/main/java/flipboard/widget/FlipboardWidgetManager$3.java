/*
 * Receives the cached items of the manager's section. An empty list starts a fresh fetch of the
 * section instead. Otherwise the widget list is rebuilt from the section itself, and the widgets
 * get a non-forced update.
 */
package flipboard.widget;

import flipboard.model.FeedItem;

import java.util.List;

import rx.functions.Action1;

final class FlipboardWidgetManager$3 implements Action1 {
    final FlipboardWidgetManager manager;

    FlipboardWidgetManager$3(FlipboardWidgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object object) {
        List<FeedItem> items = (List) object;
        if (items.isEmpty()) {
            manager.section.fetchNew(false, null, null); // Force an update if we do not have items
        } else {
            manager.refreshItems(manager.section);
            manager.updateAllWidgets(false);
        }
    }
}
