package flipboard.gui.section;

/**
 * After the flip to the last page, the scrubber shows it.
 */
final class SectionFragment$36 implements Runnable {
    final SectionFragment fragment;
    final SectionScrubber scrubber;
    final int index;

    SectionFragment$36(SectionFragment fragment, SectionScrubber scrubber, int index) {
        this.fragment = fragment;
        this.scrubber = scrubber;
        this.index = index;
    }

    @Override
    public final void run() {
        // index is the last page's index, captured when this was posted.
        scrubber.setPosition(index);
    }
}
