package flipboard.gui.section;

/**
 * After "to top", the ad manager learns the page and its impressions are tracked.
 */
final class SectionFragment$37 implements Runnable {
    final SectionFragment fragment;
    final int index;

    SectionFragment$37(SectionFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void run() {
        // The page is set before impressions are tracked, both for the same index.
        fragment.adManager.setCurrentPage(index);
        fragment.trackAdImpressions(index);
    }
}
