package flipboard.util;

import com.facebook.ads.NativeAd;

import flipboard.model.FeedItem;

/**
 * Turns a loaded native ad into an item of the section.
 */
public final class AdItemFactory {
    private AdItemFactory() {
    }

    public static FeedItem createItem(NativeAd nativeAd, String placement) {
        FeedItem item = new FeedItem();
        item.type = "native-ad";
        item.id = "native-ad-" + System.identityHashCode(nativeAd);
        item.title = nativeAd.getAdTitle();
        item.text = nativeAd.getAdBody();
        item.sponsored = true;
        return item;
    }
}
