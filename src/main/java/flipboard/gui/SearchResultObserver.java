package flipboard.gui;

import flipboard.model.SearchResultCategory;

import java.util.List;

/**
 * Receives the results of a search; startTime is when the search was sent, in epoch milliseconds.
 * Called off the main thread.
 */
public interface SearchResultObserver {
    void onSearchResults(List<SearchResultCategory> results, long startTime);

    void onSearchFailed(long startTime);

    void onClearResults();
}
