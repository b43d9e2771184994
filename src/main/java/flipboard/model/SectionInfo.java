package flipboard.model;

/**
 * What the server says about a section: its id, title, service and picture.
 */
public class SectionInfo {
    public String remoteid;
    public String title;
    public String service;
    public String feedType;
    public String imageURL;
    public String userid;
    /**
     * A private section (for example a person's own profile) is not shown to others.
     */
    public boolean isPrivate;

    // Section reader
    /**
     * The profile section of the person a section belongs to.
     */
    public FeedSectionLink profileSectionLink;
    public String ecommerceCheckoutURL;
    public boolean isBlockingAuthor;

    public Image getImage() {
        // Builds a new Image on every call, with imageURL for all three sizes; null without a URL.
        return imageURL != null ? new Image(imageURL) : null;
    }
}
