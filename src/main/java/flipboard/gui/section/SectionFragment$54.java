package flipboard.gui.section;

import flipboard.model.Ad;

/**
 * Places the ad once enough items are there.
 */
final class SectionFragment$54 implements Runnable {
    final SectionFragment fragment;
    final Ad ad;

    SectionFragment$54(SectionFragment fragment, Ad ad) {
        this.fragment = fragment;
        this.ad = ad;
    }

    @Override
    public final void run() {
        // Runs on the UI thread, as posted by SectionFragment$52 after the video downloads.
        fragment.insertAd(ad);
    }
}
