package flipboard.gui.section;

/**
 * Asks the fragment of section sectionId to draw the page holding itemId into the detail
 * screen's preview picture.
 */
public class SectionRefreshMessage extends SectionFragmentEvent {
    public enum Type {
        DRAW_PREVIEW
    }

    public final String sectionId;
    public final String itemId;

    public SectionRefreshMessage(String sectionId, String itemId) {
        this.sectionId = sectionId;
        this.itemId = itemId;
    }

    @Override
    public Enum getEvent() {
        // Every instance reports DRAW_PREVIEW; sectionId and itemId say which fragment and page.
        return Type.DRAW_PREVIEW;
    }
}
