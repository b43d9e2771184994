package flipboard.model;

import java.util.List;

/**
 * A folder of sections in the content drawer, from the config: its row title, its category and
 * the title shown above its sections (categoryTitle, when it differs from the row title).
 */
public class ConfigFolder implements ContentDrawerListItem {
    public String title;
    public String category;
    public String categoryTitle;
    public List<FeedSectionLink> sections;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        // Folder rows are type 3; header rows are type 1.
        return 3;
    }

    @Override
    public List<FeedSectionLink> getChildren() {
        // Returns the list itself, not a copy.
        return sections;
    }
}
