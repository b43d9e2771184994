package flipboard.gui;

/**
 * A cell of an image group: left, top, width and height as fractions of the group's area.
 */
public final class ImageLayout {
    public final float left;
    public final float top;
    public final float width;
    public final float height;

    /**
     * Fractions of the group: a width of 0.5 in a 200 px group is 100 px. Values are not checked.
     */
    public ImageLayout(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
