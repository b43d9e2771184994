/*
 * Runs with an ad handed over by its owner $51 and routes it into the owner's fragment. For native
 * ads, the optional debug swap of the item comes first, so the video check below always sees the
 * final item.
 */
package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.model.Ad$MetricValues;
import flipboard.model.Ad$VideoInfo;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;

/**
 * Handles a loaded ad: native ads are inserted, or routed to the video path; other ads are
 * full-page ads, placed as an ad page.
 */
final class SectionFragment$51$1  implements Runnable {

    final SectionFragment$51 owner;
    /**
     * The ad whose item field the debug swap may replace in place.
     */
    final Ad ad;

    SectionFragment$51$1(final SectionFragment$51 owner, final Ad ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (this.ad.isNative()) {
            // Debug preference: swap the native ad's item for a sample promoted video.
            if (this.ad.item != null && !this.ad.item.isPromotedVideo() && FlipboardManager.instance.sharedPreferences.getBoolean("pref_key_replace_native_ads_with_video", false)) {
                // The swap runs only when the item exists, is not already a promoted video, and
                // the preference (default false) is on; the whole item is replaced with a new
                // FeedItem holding sample text, images and video info.
                this.ad.item = new FeedItem();
                this.ad.item.type = "promotedVideo";
                this.ad.item.title = "Coco Mademoiselle: She's not there";
                this.ad.item.description = "The portrait of a woman with a unique and carefree style.";
                this.ad.item.backgroundColor = "0";
                this.ad.item.textColor = "ffffffff";
                this.ad.item.sourceURL = "http://www.google.com";
                this.ad.item.clickValue = "fake-value";
                // Tracking URL lists are set to empty lists rather than left null.
                this.ad.item.clickTrackingUrls = new ArrayList<>();
                this.ad.item.impressionValue = "another-fake-value";
                this.ad.item.impressionTrackingUrls = new ArrayList<>();
                this.ad.item.posterImage = new Image();
                this.ad.item.posterImage.mediumURL = "http://i.imgur.com/Miey1KI.png";
                this.ad.item.posterImage.videoURL = "https://media.example/uploads/COCO_Preview2_SM.mp4";
                this.ad.item.videoInfo = new Ad$VideoInfo();
                this.ad.item.videoInfo.url = "https://cdn.example/flare/q84ucVjGMojjIoEutAnYXoAeMXc=.mp4";
                this.ad.item.videoInfo.metric_values = new Ad$MetricValues();
                this.ad.item.videoInfo.clickValue = "fake-video-value";
                this.ad.item.videoInfo.clickTrackingUrls = new ArrayList<>();
            }
            // A null item always goes to insertAd; otherwise isPromotedVideo decides between the
            // video path and direct insertion.
            if (this.ad.item != null && this.ad.item.isPromotedVideo()) {
                SectionFragment.insertAdAfterVideoDownload(this.owner.fragment, this.ad);
            } else {
                this.owner.fragment.insertAd(this.ad);
            }
        } else {
            // A full-page ad: the manager places it on an ad page.
            this.owner.fragment.tryInsertAdPage(this.owner.fragment.adManager);
        }
    }
}
