package flipboard.gui.section;

/**
 * Back from the detail screen on another page: the pages around it are shown, and more load when
 * it is near the end.
 */
final class SectionFragment$47 implements Runnable {
    final SectionFragment fragment;
    final int index;

    SectionFragment$47(SectionFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void run() {
        // Without a flip view nothing is refreshed and no pages are loaded.
        if (fragment.flipView != null) {
            fragment.flipView.refreshPages();
            // Within three groups of the end: with 20 groups, index 17 or more loads three more.
            if (index >= fragment.groups.size() - 3) {
                fragment.loadMorePages(3, false, true);
            }
        }
    }
}
