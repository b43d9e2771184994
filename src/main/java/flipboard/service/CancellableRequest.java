package flipboard.service;

/**
 * A request under way; once cancelled, its answer is dropped and its listener is not told.
 */
public class CancellableRequest {
    /**
     * Volatile, so a cancel made on one thread is seen by the thread delivering the answer.
     */
    volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
