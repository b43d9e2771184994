package flipboard.gui.section;

/**
 * After a scrubber drag, the ad manager learns the page the user went to.
 */
final class SectionFragment$33 implements Runnable {
    /**
     * Read when the posted run executes, so it reflects any change made after posting.
     */
    final SectionFragment fragment;
    final int index;

    SectionFragment$33(SectionFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void run() {
        // adManager can be null here; then the page change is not passed on.
        if (fragment.adManager != null) {
            fragment.adManager.setCurrentPage(index);
        }
    }
}
