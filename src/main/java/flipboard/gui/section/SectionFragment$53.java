/*
 * Builds the crash-report description for an ad that cannot be placed, naming the ad's item and
 * page and the remote id of the fragment's section.
 */
package flipboard.gui.section;

import flipboard.model.Ad;

import net.hockeyapp.android.CrashManagerListener;

/**
 * Describes the invalid ad in the crash report.
 */
final class SectionFragment$53 extends CrashManagerListener {
    final SectionFragment fragment;
    final Ad ad;

    SectionFragment$53(SectionFragment fragment, Ad ad) {
        this.fragment = fragment;
        this.ad = ad;
    }

    @Override
    public final String getDescription() {
        return "Invalid ad item " + ad.item + " on page " + ad.page + " of section " + fragment.section.meta.remoteid;
    }
}
