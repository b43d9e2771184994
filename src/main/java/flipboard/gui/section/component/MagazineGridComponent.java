/*
 * Adapter that lays magazines out in rows of gridView.numColumns tiles. setMagazines stores the
 * list and either attaches this adapter or refreshes it. getView builds one row of equal-width
 * text tiles, each tagged with its magazine. onClick passes the tapped magazine, or a login
 * prompt, to the listener, which it calls without a null check.
 */
package flipboard.gui.section.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.FLTextView;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;

import java.util.Collections;
import java.util.List;

/**
 * Shows magazines as tiles on a grid and tells the listener which one was tapped.
 */
public class MagazineGridComponent extends BaseAdapter implements View.OnClickListener {
    public final FLDynamicGridView gridView;
    public ProfileClickListener listener;
    private List<Magazine> magazines = Collections.emptyList();
    private boolean requireLogin;

    public MagazineGridComponent(FLDynamicGridView gridView) {
        this.gridView = gridView;
    }

    /**
     * Shows these magazines. With requireLogin, a tap while no account is signed in asks the user
     * to log in instead of opening the magazine.
     */
    public void setMagazines(List<Magazine> magazines, boolean requireLogin) {
        this.magazines = magazines;
        this.requireLogin = requireLogin;
        // Set after the grid's header is added, as older list views require.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(this);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Counts rows, not magazines, and rounds up so a partial last row still shows: 7 magazines
        // in 3 columns give (7 + 2) / 3 = 3 rows, and an empty list gives 0.
        return (magazines.size() + gridView.numColumns - 1) / gridView.numColumns;
    }

    @Override
    public Object getItem(int row) {
        // A row has no single item to return; each tile carries its magazine as a view tag
        // instead.
        return null;
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Tile height is 120 density-independent pixels converted to pixels, so 240 pixels at
        // density 2.0.
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        LinearLayout rowView = new LinearLayout(context);
        // convertView is not reused; every call builds a new row.
        for (int column = 0; column < gridView.numColumns; column++) {
            int index = row * gridView.numColumns + column;
            TextView tile = new FLTextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(4, 4, 4, 4);
            rowView.addView(tile, params);
            // Slots past the end of the list in the last row stay blank and unclickable, which
            // keeps the other tiles at equal width.
            if (index < magazines.size()) {
                Magazine magazine = magazines.get(index);
                tile.setText(magazine.title);
                tile.setGravity(Gravity.CENTER);
                tile.setTextColor(context.getResources().getColor(R.color.text_white));
                tile.setBackgroundColor(context.getResources().getColor(R.color.gray_dark));
                tile.setTag(magazine);
                tile.setOnClickListener(this);
            }
        }
        return rowView;
    }

    @Override
    public void onClick(View tile) {
        if (requireLogin && FlipboardManager.instance.user.isFlipboardAccountMissing()) {
            listener.onShowLoginPrompt();
        } else {
            listener.onMagazineClick((Magazine) tile.getTag());
        }
    }
}
