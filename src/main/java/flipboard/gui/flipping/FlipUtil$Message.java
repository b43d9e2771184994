package flipboard.gui.flipping;

/**
 * What a flip container reports: a flip is about to land, has landed, all flips are over, or the
 * user tried to flip past the last page, where more is loaded.
 */
public enum FlipUtil$Message {
    /**
     * For one flip, WILL_COMPLETE comes first, then FINISHED and IDLE on a later main-thread pass.
     */
    FLIP_WILL_COMPLETE, FLIP_FINISHED, FLIPS_IDLE, FLIP_NEXT_TO_LOAD_MORE
}
