package flipboard.model;

import flipboard.json.JsonSerializer;

import java.util.List;

/**
 * A page layout: one area per item. The app's templates ship in the section_page_templates.json
 * asset.
 */
public class SectionPageTemplate {
    public String name;
    public String description;
    public List<SectionPageTemplate$Area> areas;

    /**
     * The areas; in landscape each area reads its coordinates swapped (see the area).
     */
    public List<SectionPageTemplate$Area> getAreas(boolean landscape) {
        // Returns the same list in both orientations; pass landscape to each area's getters.
        return areas;
    }

    public int getNumberOfItems() {
        // One item per area; throws when areas is null.
        return areas.size();
    }

    @Override
    public String toString() {
        return JsonSerializer.toJson(this);
    }
}
