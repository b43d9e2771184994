package flipboard.gui;

import flipboard.model.SearchResultCategory;

import java.util.List;

/**
 * Receives the results of a search for the box's current query; startTime is when the search was
 * sent, in epoch milliseconds. Called on the main thread.
 */
public interface SearchResultObserver {
    /**
     * startTime is the same value for a search's results or its failure, so the two can be matched
     * to one search.
     */
    void onSearchResults(List<SearchResultCategory> results, long startTime);

    void onSearchFailed(long startTime);

    /**
     * Called when the trimmed query becomes empty; no search is sent then.
     */
    void onClearResults();
}
