/*
 * Item view for an album. setItem rebuilds its children as a title plus a row of up to four
 * pictures. It also records the template GroupFactory returns for that picture count, which
 * getAlbumTemplate reports.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.item.FeedItemView;
import flipboard.gui.section.GroupFactory;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.service.Section;

/**
 * An album on a page: its title and its first pictures, one per area of the album's template.
 */
public class AlbumItemView extends LinearLayout implements FeedItemView {
    private FeedItem item;
    private SectionPageTemplate albumTemplate;

    public AlbumItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        // Children are removed so that a reused view shows only the new item.
        removeAllViews();
        TextView title = new FLTextView(getContext());
        title.setId(R.id.title);
        title.setText(item.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(title);
        // At most four pictures are shown: an album of 6 items shows 4, and one with null or empty
        // items shows none.
        int count = item.items != null ? Math.min(item.items.size(), 4) : 0;
        // No template is requested for zero pictures, so an empty album leaves it null.
        albumTemplate = count > 0 ? GroupFactory.templateFor(count) : null;
        LinearLayout pictures = new LinearLayout(getContext());
        for (int i = 0; i < count; i++) {
            FLImageView picture = new FLImageView(getContext());
            picture.setImage(item.items.get(i).image, 0, 0);
            // Equal weights give each picture an equal share of the row's width.
            pictures.addView(picture, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(pictures, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * The layout of the album's pictures shown here; null for an empty album.
     */
    public SectionPageTemplate getAlbumTemplate() {
        return albumTemplate;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
