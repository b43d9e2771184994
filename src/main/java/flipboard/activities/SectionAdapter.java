/*
 * Builds debug_item_row rows for a list of sections, showing each section's image, its title and
 * how many of its items are loaded. Rows are recycled through the ItemViewHolder kept as each
 * view's tag, so only a null view is inflated and looked up.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.TitleTextView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.util.List;

final class SectionAdapter extends ExplorerListAdapter<Section> {
    final JsonExplorerActivity activity;

    public SectionAdapter(JsonExplorerActivity jsonExplorerActivity, List list) {
        super(jsonExplorerActivity, list);
        this.activity = jsonExplorerActivity;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder itemViewHolder;
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.debug_item_row, null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.image = (FLImageView) view.findViewById(R.id.debug_item_row_image);
            itemViewHolder.title = (TitleTextView) view.findViewById(R.id.debug_item_row_title);
            itemViewHolder.subtext = (TitleTextView) view.findViewById(R.id.debug_item_row_subtext);
            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) view.getTag();
        }
        Section section = this.items.get(i);
        FeedItem feedItem = section.coverItem;
        // The cover item's image is preferred, and a section without a cover item falls back to
        // its metadata image.
        if (feedItem != null) {
            itemViewHolder.image.setImage(feedItem.getImage());
        } else {
            itemViewHolder.image.setImage(section.meta.getImage());
        }
        itemViewHolder.title.setText(section.getTitle());
        int size = section.getItems().size();
        // A section with no loaded items invites a selection instead of showing "0 items loaded";
        // 3 items read "3 items loaded".
        if (size == 0) {
            itemViewHolder.subtext.setText("Select to fetch new items");
        } else {
            itemViewHolder.subtext.setText(size + " items loaded");
        }
        return view;
    }
}
