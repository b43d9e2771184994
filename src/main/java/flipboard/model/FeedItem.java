package flipboard.model;

import java.util.List;

/**
 * One item of a section's feed: a post, a status, an image, a video, an album or a link to
 * another section.
 */
public class FeedItem extends HasCommentaryItem {
    public String id;
    public String type;
    public String title;
    public String service;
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
        // Links without a feedType are skipped; only an exact, case-sensitive "topic" matches.
        if (sectionLinks != null) {
            for (FeedSectionLink link : sectionLinks) {
                if ("topic".equals(link.feedType)) {
                    return link;
                }
            }
        }
        return null;
    }

    // Section reader: what an item shows and how it is read, linked and tracked.
    public String text;
    public Image image;
    public String authorDisplayName;
    public String authorUsername;
    public String userid;
    public long dateCreated;
    public String description;
    public String sourceURL;
    public String sourceMagazineURL;
    public String remoteid;
    /**
     * The section a "section" item opens.
     */
    public FeedSectionLink section;
    /**
     * The items of an album or group.
     */
    public List<FeedItem> items;
    public List<FeedItem> referredByItems;
    public FeedItem refersTo;
    public boolean canRead;
    public boolean isRead;
    public boolean preselected;
    public boolean sponsored;
    public String sponsoredCampaign;
    public String clickValue;
    public List<String> clickTrackingUrls;
    public String impressionValue;
    public List<String> impressionTrackingUrls;
    public String backgroundColor;
    public String textColor;
    public Image posterImage;
    public Ad$VideoInfo videoInfo;
    /**
     * The ad this item shows; not kept with saved pages, ads are made again.
     */
    public transient Ad flintAd;

    // Widgets
    /**
     * Kept off the cover (and, by config, off the widgets); nsfw is non-zero for adult content.
     */
    public boolean hideOnCover;
    public int nsfw;
    public String partnerID;

    public FeedItem() {
    }

    /**
     * An item that opens the linked section.
     */
    public FeedItem(FeedSectionLink link) {
        // Only type, section, title and sourceURL are set; id stays null, so equality falls back
        // to identity.
        type = "section";
        section = link;
        title = link.title;
        sourceURL = link.sourceURL;
    }

    public boolean isType(String itemType) {
        // Case-insensitive, so "Section" matches "section"; a null type matches nothing.
        return type != null && type.equalsIgnoreCase(itemType);
    }

    public boolean isGroup() {
        return isType("group");
    }

    public boolean isSection() {
        return isType("section");
    }

    public boolean isSectionCover() {
        return isType("sectionCover");
    }

    public boolean isAlbum() {
        return isType("album");
    }

    public boolean isStatus() {
        return isType("status");
    }

    public boolean isVideo() {
        return isType("video");
    }

    public boolean isImage() {
        return isType("image");
    }

    public boolean isAppCover() {
        return isType("synthetic-client-app-cover");
    }

    public boolean isNativeAd() {
        return isType("native-ad");
    }

    public boolean isPromotedVideo() {
        return isType("promotedVideo");
    }

    /**
     * The item this one stands for: the item it refers to, if any.
     */
    public FeedItem getPrimaryItem() {
        // Only one level is followed: the refersTo of a referred item is not.
        return refersTo != null ? refersTo : this;
    }

    public FeedSectionLink getDetailSectionLink() {
        return section;
    }

    /**
     * Items are the same item when they have the same id, whichever answer they came in.
     */
    @Override
    public boolean equals(Object o) {
        // Items without an id equal only themselves, so two id-less copies are different items.
        return this == o || o instanceof FeedItem && id != null && id.equals(((FeedItem) o).id);
    }

    @Override
    public int hashCode() {
        // Identity hash when id is null, in step with equals. Changing id while the item sits in a
        // hash set loses it there.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "FeedItem[" + id + ", " + type + ": " + title + "]";
    }

    // Items: what the user may do with an item, and the social state of it.
    public boolean canLike;
    public boolean canReply;
    public boolean canShareLink;
    public boolean isLiked;
    public String flipboardSocialId;

    public boolean isLiked() {
        return isLiked;
    }

    /**
     * The service that holds the item's likes and comments.
     */
    public String socialServiceName() {
        return service;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public Ad$MetricValues getAdMetricValues() {
        // Null when the item shows no ad or the ad has no video.
        return flintAd != null && flintAd.video_info != null ? flintAd.video_info.metric_values : null;
    }
}
