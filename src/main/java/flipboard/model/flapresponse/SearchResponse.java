package flipboard.model.flapresponse;

import flipboard.model.SearchResultCategory;

import java.util.List;

/**
 * The server's answer to a search.
 */
public class SearchResponse {
    public boolean success;
    /**
     * The results, grouped in categories.
     */
    public List<SearchResultCategory> searchResultCategories;
}
