package flipboard.model;

import java.util.List;

/**
 * An ad from the ad server: a full page (its image) on a given page number, or a native item shown
 * among the section's items. Full pages wait until min_pages_before_shown pages have passed since
 * the last ad, native items until min_items_before_shown items have.
 */
public class Ad {
    public FeedItem item;
    public int page;
    public Image image;
    public int min_items_before_shown;
    public int min_pages_before_shown;
    public Ad$VideoInfo video_info;
    public String click_value;
    public List<String> click_tracking_urls;
    public String impression_value;
    public List<String> impression_tracking_urls;

    public int getPage() {
        return page;
    }

    public boolean isNative() {
        // Both native-ad and promotedVideo items count as native; an ad without an item never
        // does.
        return item != null && (item.isNativeAd() || item.isPromotedVideo());
    }
}
