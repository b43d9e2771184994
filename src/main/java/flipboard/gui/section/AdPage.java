/*
 * A section page that also carries the Ad it shows; the ad is fixed at construction and cannot
 * change.
 */
package flipboard.gui.section;

import android.content.Context;

import flipboard.model.Ad;
import flipboard.service.Section;

/**
 * A page that shows a full-page ad.
 */
public class AdPage extends RetainedStatePage {
    private final Ad ad;

    public AdPage(Context context, Group group, Section section, String navFrom, Ad ad) {
        super(context, group, section, navFrom);
        this.ad = ad;
    }

    public Ad getAd() {
        return ad;
    }
}
