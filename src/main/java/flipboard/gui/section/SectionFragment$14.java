package flipboard.gui.section;

import flipboard.gui.flipping.FlipEvent;

import rx.functions.Action1;

/**
 * Tells the ad manager which page the user is flipping to and tracks that page's impressions, off
 * the main thread.
 */
final class SectionFragment$14 implements Action1 {
    final SectionFragment fragment;

    SectionFragment$14(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object value) {
        FlipEvent event = (FlipEvent) value;
        // With no ad manager the flip is ignored. The page is set before impressions are tracked
        // for the same index.
        if (fragment.adManager != null) {
            fragment.adManager.setCurrentPage(event.index);
            fragment.trackAdImpressions(event.index);
        }
    }
}
