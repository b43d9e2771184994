package flipboard.util;

import flipboard.service.Section;

/**
 * Told when a section's fetch is over.
 */
public interface FetchCallback {
    void onFetched(Section section, boolean success);
}
