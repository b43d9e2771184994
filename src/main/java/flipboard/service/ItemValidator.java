package flipboard.service;

import flipboard.model.FeedItem;

/**
 * Whether an item can be shown: it needs an id and a type.
 */
public final class ItemValidator {
    private ItemValidator() {
    }

    public static boolean isValid(FeedItem item) {
        // A null item counts as not valid instead of throwing.
        return item != null && item.id != null && item.type != null;
    }
}
