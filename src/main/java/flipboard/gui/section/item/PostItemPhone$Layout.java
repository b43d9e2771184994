package flipboard.gui.section.item;

/**
 * Arrangements a developer can force on a post: the picture above the text, right of it (at text
 * height or full height), filling the box, or none.
 */
public enum PostItemPhone$Layout {
    IMAGE_TOP, IMAGE_RIGHT, IMAGE_RIGHT_FULL_HEIGHT, FULL_BLEED, NO_IMAGE
}
