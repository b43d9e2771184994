/*
 * Builds the rows of a list of JsonExplorerActivity.DisplayType values, each row an image, a title
 * and a subtext in the debug_item_row layout. Rows are recycled: a view is inflated only when none
 * is passed in, and its child views are kept in an ItemViewHolder tag so that reuse skips the
 * lookups. Row content comes from state shared on the activity: the user's section list for
 * ALL_SECTIONS, activity.section for SECTION and activity.item for ITEM.
 */
package flipboard.activities;

import android.support.v4.content.res.ResourcesCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.TitleTextView;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

import java.util.List;

final class DisplayTypeAdapter extends ExplorerListAdapter<JsonExplorerActivity.DisplayType> {
    final JsonExplorerActivity activity;

    public DisplayTypeAdapter(JsonExplorerActivity jsonExplorerActivity, List list) {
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
        JsonExplorerActivity.DisplayType displayType = getItem(i);
        switch (displayType) {
            case ALL_SECTIONS:
                itemViewHolder.title.setText("All Sections");
                int size = FlipboardManager.instance.user.sections.size();
                itemViewHolder.subtext.setText(size + " Sections");
                // No image is loaded for this row; the app icon is shown as its placeholder.
                itemViewHolder.image.setPlaceholder(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.fl_app_icon, null));
                break;
            case SECTION:
                // The section's cover item image is preferred, and a section without a cover item
                // falls back to its metadata image.
                FeedItem feedItem = this.activity.section.coverItem;
                if (feedItem != null) {
                    itemViewHolder.image.setImage(feedItem.getImage());
                } else {
                    itemViewHolder.image.setImage(this.activity.section.meta.getImage());
                }
                itemViewHolder.title.setText(this.activity.section.getTitle());
                itemViewHolder.subtext.setText(this.activity.section.getItems().size() + " items loaded");
                break;
            case ITEM:
                itemViewHolder.image.setImage(this.activity.item.getImage());
                itemViewHolder.title.setText(this.activity.item.getTitle());
                // dateCreated is treated as seconds and scaled to the milliseconds DateUtils
                // takes; for example, 1,000 s becomes 1,000,000 ms.
                long createdMillis = this.activity.item.dateCreated * 1000L;
                String date = DateUtils.formatDateTime(this.activity, createdMillis, 0);
                String time = DateUtils.formatDateTime(this.activity, createdMillis, DateUtils.FORMAT_SHOW_TIME);
                itemViewHolder.subtext.setText("created " + date + " at " + time);
                break;
            // Any other value leaves a recycled row showing its previous image and text.
            default:
                break;
        }
        return view;
    }
}
