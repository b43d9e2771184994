package flipboard.gui.section.item;

/**
 * The arrangement of an item view's parts.
 */
public interface ItemLayout {
}
