package flipboard.toolbox;

/**
 * The app came to the front or went to the background.
 */
public enum AppStateHelper$Message {
    /**
     * FOREGROUNDED is sent on the first activity start; BACKGROUNDED is sent when the started
     * count drops back to zero.
     */
    FOREGROUNDED, BACKGROUNDED
}
