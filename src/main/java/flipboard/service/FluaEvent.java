package flipboard.service;

/**
 * The HipChat message that hands a developer the address of this device's live usage events.
 */
public class FluaEvent {
    public final String message;
    /**
     * HipChat shows the message as plain text, not as HTML.
     */
    public final String message_format = "text";

    public FluaEvent(String url) {
        message = url;
    }
}
