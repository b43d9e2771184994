package flipboard.model;

/**
 * A remote image in the sizes the server offers.
 */
public class Image implements java.io.Serializable {
    public String smallURL;
    public String mediumURL;
    public String largeURL;
    public String videoURL;
    public int original_width;

    public Image() {
    }

    /**
     * Uses one URL for every size; videoURL stays null and original_width stays 0.
     */
    public Image(String url) {
        smallURL = url;
        mediumURL = url;
        largeURL = url;
    }

    /**
     * The best URL for a view of about this width, or null when the image has none.
     */
    public String getBestUrl() {
        // Tries medium first, then large, then small.
        return mediumURL != null ? mediumURL : largeURL != null ? largeURL : smallURL;
    }
}
