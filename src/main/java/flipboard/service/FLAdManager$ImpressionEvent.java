package flipboard.service;

/**
 * What an impression report says happened to an ad or sponsored item.
 */
public enum FLAdManager$ImpressionEvent {
    /**
     * Sent lower-cased as the event parameter: "impression".
     */
    IMPRESSION
}
