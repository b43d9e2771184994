package flipboard.model;

/**
 * The server's answer to a request that only succeeds or fails.
 */
public class FlapResult {
    public boolean success;
    /**
     * Null when the server sends no message.
     */
    public String errormessage;
}
