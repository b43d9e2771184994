package flipboard.service;

/**
 * Offered the hints the usage logger decides to show, by name.
 */
public interface NanoCallback {
    /**
     * Receives the name of one hint per call.
     */
    void onHint(String hint);
}
