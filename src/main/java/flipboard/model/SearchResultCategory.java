package flipboard.model;

import java.util.List;

/**
 * One kind of search result ("topic", ...) with its items.
 */
public class SearchResultCategory {
    /**
     * Compare with SearchResultItem.FEED_TYPE_TOP_RESULT to find the best match.
     */
    public String category;
    public List<SearchResultItem> searchResultItems;
}
