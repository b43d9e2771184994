/*
 * Builds debug_item_row rows for a list of FeedItem objects, with each row showing the item's
 * image, title and creation date and time. A passed-in view reuses the ItemViewHolder stored in
 * its tag, and only a null view is inflated and looked up.
 */
package flipboard.activities;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.TitleTextView;
import flipboard.model.FeedItem;

import java.util.List;

final class FeedItemAdapter extends ExplorerListAdapter<FeedItem> {
    final JsonExplorerActivity activity;

    public FeedItemAdapter(JsonExplorerActivity jsonExplorerActivity, List list) {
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
        FeedItem feedItem = this.items.get(i);
        // All three views are set on every call, so nothing from a recycled row's earlier item
        // remains.
        itemViewHolder.image.setImage(feedItem.getImage());
        itemViewHolder.title.setText(feedItem.getTitle());
        // dateCreated is read as seconds and scaled by 1000 to milliseconds; for example, 1,000 s
        // becomes 1,000,000 ms.
        long createdMillis = feedItem.dateCreated * 1000L;
        // Flag 0 gives the default format and FORMAT_SHOW_TIME gives the time, so the subtext reads "created
        // <date> at <time>".
        String date = DateUtils.formatDateTime(this.activity, createdMillis, 0);
        String time = DateUtils.formatDateTime(this.activity, createdMillis, DateUtils.FORMAT_SHOW_TIME);
        itemViewHolder.subtext.setText("created " + date + " at " + time);
        return view;
    }
}
