package flipboard.service;

/**
 * An ad arrived for the section.
 */
public enum FLAdManager$Message {
    /**
     * Sent both for each native ad and for a full-page ad that has become due.
     */
    AD_RECEIVED
}
