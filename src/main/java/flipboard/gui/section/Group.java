package flipboard.gui.section;

import android.os.Parcel;
import android.os.Parcelable;

import flipboard.json.JsonSerializer;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SectionPageTemplate$Area;
import flipboard.model.SidebarGroup;
import flipboard.service.Section;

import java.util.List;

/**
 * One page of a section: its items placed in the areas of a template, with an optional sidebar
 * box. A page made from a group item links to that item. Pages are kept across restarts as JSON.
 */
public class Group implements Parcelable {
    /**
     * The item a page was made from, such as a group item spread over several pages.
     */
    public static class LinkedItem {
        public FeedItem item;

        public LinkedItem(FeedItem item) {
            this.item = item;
        }
    }

    public SectionPageTemplate template;
    public List<FeedItem> items;
    public LinkedItem linkedItem;
    public SidebarGroup sidebarGroup;
    /**
     * A page shown in the middle of this one on large screens; none in this build.
     */
    public Group centerGroup;

    public Group(SectionPageTemplate template, List<FeedItem> items) {
        this.template = template;
        this.items = items;
    }

    /**
     * A page of items fits its template. The end page has no items and is made again when needed.
     */
    public boolean isValid() {
        // A page with more items than its template has areas is invalid too.
        return template != null && items != null && !items.isEmpty() && items.size() <= template.getNumberOfItems();
    }

    /**
     * How well the item fits the area, from 0 to 1. An item with a picture wants room: it scores the
     * area's shorter side against the page's shorter side. A text item wants a box of its own and
     * no more: it scores 1 in up to half the page, and down to 0.5 in the whole page.
     */
    public static float score(int width, int height, SectionPageTemplate$Area area, Section section, FeedItem item, boolean landscape, Object hints) {
        float areaWidth = area.getWidth(landscape);
        float areaHeight = area.getHeight(landscape);
        if (hasPicture(item)) {
            // Area sizes are fractions of the page. Example: 1080×1920 page, area 0.5×0.25 gives
            // min(540, 480) / 1080 ≈ 0.44.
            return Math.min(areaWidth * width, areaHeight * height) / Math.min(width, height);
        }
        float share = areaWidth * areaHeight;
        // Example: a share of 0.25 scores 1, 0.75 scores 0.75 and the whole page (1.0) scores 0.5.
        return share <= 0.5f ? 1 : 1.5f - share;
    }

    static boolean hasPicture(FeedItem item) {
        // Any one of these counts as a picture.
        return item.image != null || item.isImage() || item.isVideo() || item.isAlbum();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole page travels as one JSON string, so every field must go through
        // JsonSerializer.
        dest.writeString(JsonSerializer.toJson(this));
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            // Reads back the single string that writeToParcel wrote.
            return JsonSerializer.fromJson(source.readString(), Group.class);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
