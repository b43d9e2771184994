package flipboard.model;

import java.util.List;

/**
 * A row of the content drawer's category list: a header (item type 1) or a folder of sections
 * (item type 3).
 */
public interface ContentDrawerListItem {
    String getTitle();

    /**
     * 1 for a header, 3 for a folder; rows are drawn by this type.
     */
    int getItemType();

    /**
     * The sections the row lists; none for a header.
     */
    List<FeedSectionLink> getChildren();
}
