package flipboard.model;

/**
 * Where an item sits on a page, in fractions of the page. Coordinates are for a portrait page; a
 * landscape page swaps x with y and width with height, so rows become columns.
 */
public class SectionPageTemplate$Area {
    public float x;
    public float y;
    public float width;
    public float height;

    public float getX(boolean landscape) {
        // Example: an area at x 0, y 0.5, width 1, height 0.5 sits at x 0.5, y 0, width 0.5,
        // height 1 in landscape.
        return landscape ? y : x;
    }

    public float getY(boolean landscape) {
        return landscape ? x : y;
    }

    public float getWidth(boolean landscape) {
        return landscape ? height : width;
    }

    public float getHeight(boolean landscape) {
        return landscape ? width : height;
    }
}
