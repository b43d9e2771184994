package flipboard.util;

/**
 * How much of a paywalled item the user may read: nothing metered, within a free quota, or all.
 */
public enum MeteringHelper$AccessType {
    /**
     * Declared in order NONE, METERED, FULL; ordinal() and compareTo follow this order.
     */
    NONE, METERED, FULL
}
