package flipboard.model;

/**
 * A link from an item to a section, e.g. the item's topic.
 */
public class FeedSectionLink {
    public String remoteid;
    public String title;
    /**
     * What kind of section it links to, e.g. "topic".
     */
    public String feedType;
}
