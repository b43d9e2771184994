/*
 * Header row of the content drawer that shows a category name as its title and lists no sections.
 */
package flipboard.model;

import java.util.List;

/**
 * The header above the content drawer's folders of one category.
 */
public class ContentDrawerListItemHeader implements ContentDrawerListItem {
    public final String category;

    public ContentDrawerListItemHeader(String category) {
        this.category = category;
    }

    @Override
    public String getTitle() {
        return category;
    }

    @Override
    public int getItemType() {
        // Item type 1 marks a header; folder rows answer 3.
        return 1;
    }

    @Override
    public List<FeedSectionLink> getChildren() {
        return null;
    }
}
