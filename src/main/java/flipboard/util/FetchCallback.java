package flipboard.util;

/**
 * Told when a section's fetch is over; fetchNew's callers pass none.
 */
public interface FetchCallback {
}
