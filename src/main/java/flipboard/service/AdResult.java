package flipboard.service;

import flipboard.model.Ad;
import flipboard.model.Image;

/**
 * An ad chosen for a page, with the picture it shows.
 */
public class AdResult {
    public final Ad ad;
    /**
     * The picture to show; getAdForPage passes the ad's own image.
     */
    public final Image asset;

    public AdResult(Ad ad, Image asset) {
        this.ad = ad;
        this.asset = asset;
    }
}
