/*
 * Adapter for the daydream settings list, which always has two rows: a header at position 0 and a
 * clickable auto-update row at position 1. The rows use separate view types, so a recycled header
 * is never handed to the click row.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.gui.TitleTextView;

final class DreamSettingsAdapter extends BaseAdapter {
    final FlipboardDreamSettings settings;

    DreamSettingsAdapter(FlipboardDreamSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects; every position yields null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (position == 0) {
            if (row == null) {
                // Only the header reuses convertView; the click row is inflated anew on each call.
                row = settings.getLayoutInflater().inflate(R.layout.settings_row_header, parent, false);
            }
            ((TitleTextView) row.findViewById(R.id.title)).setText("");
        } else if (position == 1) {
            row = settings.getLayoutInflater().inflate(R.layout.settings_click_row, parent, false);
            TitleTextView labelView = (TitleTextView) row.findViewById(R.id.settings_click_row_text);
            TitleTextView footerView = (TitleTextView) row.findViewById(R.id.settings_click_row_footer);
            labelView.setText(settings.getResources().getString(R.string.settings_daydream_auto_update));
            // Footer text comes from updateLabels indexed by the update type's enum ordinal, so
            // the array needs one entry per constant in declaration order; ordinal 2 shows
            // updateLabels[2].
            footerView.setText(settings.getResources().getString(settings.updateLabels[settings.updateType.ordinal()]));
            footerView.setVisibility(View.VISIBLE);
        }
        return row;
    }

}
