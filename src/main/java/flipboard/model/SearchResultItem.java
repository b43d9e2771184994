package flipboard.model;

/**
 * One search result.
 */
public class SearchResultItem {
    /**
     * The category of the best match, listed first.
     */
    public static final String FEED_TYPE_TOP_RESULT = "top_result";

    /**
     * Untyped: Gson gives a String, or a Double for a JSON number.
     */
    public Object remoteid;
    public String title;
}
