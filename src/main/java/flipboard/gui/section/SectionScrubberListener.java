package flipboard.gui.section;

/**
 * Told what the user does with the page scrubber.
 */
public interface SectionScrubberListener {
    /**
     * index is the page the scrubber points at while it is dragged.
     */
    void onScrubberPositionChanged(int index);

    void onScrubberReleased();

    void onLeftScrubberLabelClicked();

    void onRightScrubberLabelClicked();
}
