/*
 * Each call builds a view event in the item category with the item's id and type, and submits it
 * at once.
 */
package flipboard.analytics;

import flipboard.model.FeedItem;
import flipboard.toolbox.usage.UsageEvent;

/**
 * Reports items the user opens.
 */
public final class ItemTracker {
    private ItemTracker() {
    }

    public static void trackItemOpened(FeedItem item) {
        UsageEvent.create(UsageEvent.EventAction.view, UsageEvent.EventCategory.item)
                .set(UsageEvent.CommonEventData.item_id, item.id)
                .set(UsageEvent.CommonEventData.item_type, item.type)
                .submit();
    }
}
