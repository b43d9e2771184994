package flipboard.activities;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list of the JSON explorer's rows; subclasses make the row views.
 */
abstract class ExplorerListAdapter<T> extends BaseAdapter {
    final List<T> items;

    /**
     * The list is kept, not copied, so changes to it show after notifyDataSetChanged; the activity
     * isn't stored.
     */
    ExplorerListAdapter(JsonExplorerActivity activity, List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when rows move.
        return position;
    }
}
