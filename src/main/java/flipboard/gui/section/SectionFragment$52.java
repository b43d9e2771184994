/*
 * Watches the download of an ad's promoted video. On success it posts a SectionFragment$54 to the
 * UI thread, which inserts the ad into the fragment's items. On failure it only logs a warning,
 * and this observer does not place the ad.
 */
package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.toolbox.rx.NoOpObserver;
import flipboard.util.Log;

/**
 * The promoted video is downloaded: the ad goes among the items.
 */
final class SectionFragment$52 extends NoOpObserver<Object> {
    final SectionFragment fragment;
    final Ad ad;

    SectionFragment$52(SectionFragment fragment, Ad ad) {
        this.fragment = fragment;
        this.ad = ad;
    }

    @Override
    public final void onCompleted() {
        fragment.flipboardManager.postOnUiThread(new SectionFragment$54(fragment, ad));
    }

    @Override
    public final void onError(Throwable e) {
        Log.main.warning("Promoted video download failed: %-E", e);
    }
}
