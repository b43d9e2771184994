package flipboard.gui.flipping;

/**
 * NEXT goes to the page after the current one, PREVIOUS to the one before.
 */
public enum FlipUtil$Direction {
    /**
     * flipToTop and flipToEnd use these even for jumps over many pages.
     */
    NEXT, PREVIOUS
}
