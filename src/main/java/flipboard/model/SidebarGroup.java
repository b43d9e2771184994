package flipboard.model;

import java.util.List;

/**
 * A box of extra items shown beside a page's items, such as a profile's magazines.
 */
public class SidebarGroup {
    public String groupId;
    public String title;
    public String impressionValue;
    public List<FeedItem> items;

    public List<FeedItem> getItems() {
        return items;
    }

    /**
     * Whether the two describe the same box.
     */
    public boolean samePage(SidebarGroup other) {
        // A box with a null groupId matches no box, not even one with the same null id.
        return other != null && groupId != null && groupId.equals(other.groupId);
    }
}
