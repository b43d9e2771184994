/*
 * Link to a section, filled from JSON through its fields or built from a live section with a given
 * feed type.
 */
package flipboard.model;

import flipboard.service.Section;

/**
 * A link to a section, as items and profiles carry it.
 */
public class FeedSectionLink {
    public String remoteid;
    public String title;
    public String feedType;
    public String imageURL;
    public String sourceURL;
    public String userID;
    public String username;

    public FeedSectionLink() {
    }

    /**
     * Copies the section's remote id, title and image URL; the source URL, user id and username
     * stay null.
     */
    public FeedSectionLink(Section section, String feedType) {
        remoteid = section.meta.remoteid;
        title = section.getTitle();
        imageURL = section.meta.imageURL;
        this.feedType = feedType;
    }
}
