package flipboard.gui.section;

/**
 * The kinds of user bus messages.
 */
public enum SectionFragment$UserBusMessage$Type {
    /**
     * ITEM_HIDDEN when the user hid an item, SOURCE_MUTED when they muted a source.
     */
    ITEM_HIDDEN, SOURCE_MUTED
}
