package flipboard.util;

import com.facebook.ads.NativeAd;

import flipboard.model.FeedItem;
import flipboard.model.Image;

/**
 * Turns a native ad into an item of the section: its title, body, social context and cover image.
 * An ad that did not load gives a sample item, so that a developer still sees where it goes.
 */
public final class AdItemFactory {
    private AdItemFactory() {
    }

    public static FeedItem createItem(NativeAd nativeAd, String placement) {
        FeedItem item = new FeedItem();
        item.type = "native-ad";
        // identityHashCode ties the id to this ad object. Two ads can still share a hash, since it
        // is not unique.
        item.id = "native-ad-" + System.identityHashCode(nativeAd);
        item.sponsored = true;
        // An ad that has not loaded still gives a sponsored item, with placeholder text and no
        // image.
        if (!nativeAd.isAdLoaded()) {
            item.title = "Sample native ad";
            item.text = "No ad came from the ad network.";
            return item;
        }
        item.title = nativeAd.getAdTitle();
        item.text = nativeAd.getAdBody();
        item.authorDisplayName = nativeAd.getAdSocialContext();
        // With no cover image, item.image stays unset.
        if (nativeAd.getAdCoverImage() != null) {
            item.image = new Image(nativeAd.getAdCoverImage().getUrl());
        }
        return item;
    }
}
