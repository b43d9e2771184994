package flipboard.model;

import java.util.List;

/**
 * One item of a section's feed: a post, a status, an image, a video, an album or a link to
 * another section.
 */
public class FeedItem {
    public String id;
    public String type;
    public String title;
    public String service;
    /**
     * When the item was posted, in seconds.
     */
    public long dateCreated;
    public Image image;

    public Image getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public List<FeedSectionLink> sectionLinks;

    /**
     * The first link to a topic section, or null.
     */
    public FeedSectionLink getTopicSectionLink() {
        if (sectionLinks != null) {
            for (FeedSectionLink link : sectionLinks) {
                if ("topic".equals(link.feedType)) {
                    return link;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "FeedItem[" + id + ", " + type + ": " + title + "]";
    }
}
