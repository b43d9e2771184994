package flipboard.usage;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;

/**
 * Usage events about an item of a section.
 */
public final class UsageEvents {
    private UsageEvents() {
    }

    /**
     * An event with the section's and the item's ids and the item's type; type, when given,
     * replaces the item's type.
     */
    public static UsageEvent create(UsageEvent.EventCategory category, UsageEvent.EventAction action, Section section, FeedItem item, Object type) {
        // All three keys are set even when their value is null. An enum type is stored by name;
        // any other type is stored as given.
        return UsageEvent.create(action, category)
                .set(UsageEvent.CommonEventData.section_id, section != null ? section.meta.remoteid : null)
                .set(UsageEvent.CommonEventData.item_id, item != null ? item.id : null)
                .set(UsageEvent.CommonEventData.item_type, type != null ? type : item != null ? item.type : null);
    }
}
