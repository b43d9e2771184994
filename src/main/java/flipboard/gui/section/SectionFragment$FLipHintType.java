package flipboard.gui.section;

/**
 * The hint shown once the first pages are in: none, "swipe up", or "swipe up or tap".
 */
public enum SectionFragment$FLipHintType {
    /**
     * none means no hint is shown at all.
     */
    none, flipToast, flipOrTapToast
}
