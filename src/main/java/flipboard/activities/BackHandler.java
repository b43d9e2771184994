package flipboard.activities;

/**
 * Gets the back press before its screen; returns true when it used it.
 */
public interface BackHandler {
    /**
     * Returning false lets the back press go on to the screen.
     */
    boolean onBackPressed();
}
