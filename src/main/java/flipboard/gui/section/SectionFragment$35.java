package flipboard.gui.section;

/**
 * After the flip to the first page, the scrubber shows it.
 */
final class SectionFragment$35 implements Runnable {
    final SectionFragment fragment;
    final SectionScrubber scrubber;

    SectionFragment$35(SectionFragment fragment, SectionScrubber scrubber) {
        this.fragment = fragment;
        this.scrubber = scrubber;
    }

    @Override
    public final void run() {
        // Index 0 is the first page, so no index is carried, unlike the last-page flip.
        scrubber.setPosition(0);
    }
}
