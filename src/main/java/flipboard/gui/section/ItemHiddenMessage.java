package flipboard.gui.section;

import flipboard.model.FeedItem;

/**
 * The user hid an item; messageId is the text shown in its place.
 */
public class ItemHiddenMessage extends SectionFragment$UserBusMessage {
    public final FeedItem item;

    public ItemHiddenMessage(FeedItem item, int messageId) {
        super(messageId);
        this.item = item;
        // The type is set after super so subscribers can tell a hidden-item message apart.
        type = SectionFragment$UserBusMessage$Type.ITEM_HIDDEN;
    }
}
