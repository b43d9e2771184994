package flipboard.model;

import java.util.List;

/**
 * One page of a section's feed from the server. pageKey asks for the next page; it is null on the
 * last one.
 */
public class SectionFeed {
    public boolean success;
    public String errormessage;
    /**
     * Null when the answer lists no items; check success first.
     */
    public List<FeedItem> items;
    /**
     * Stop asking for pages once this is null.
     */
    public String pageKey;
    public List<SidebarGroup> sidebarGroups;
    /**
     * A magazine's title and its contributors, as the server holds them now.
     */
    public String title;
    public List<Commentary> contributors;
    /**
     * A profile's counts, on a person's profile section.
     */
    public List<Metric> metrics;
    /**
     * The profile section of the person the section belongs to: a profile's person, a magazine's
     * owner.
     */
    public FeedSectionLink profileSectionLink;
}
