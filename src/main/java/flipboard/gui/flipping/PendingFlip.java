package flipboard.gui.flipping;

/**
 * A flip that is scheduled but has not run; a touch cancels it.
 */
public class PendingFlip {
    public boolean cancelled;

    /**
     * Only sets the flag; whoever holds the flip must check cancelled before running it.
     */
    public void cancel() {
        cancelled = true;
    }
}
