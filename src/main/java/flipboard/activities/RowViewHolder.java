package flipboard.activities;

import android.view.View;

import flipboard.gui.FLTextView;

/**
 * Holds the views of a content drawer category row, stored as the row's view tag.
 */
final class RowViewHolder {
    FLTextView textView;
    View dividerRight;
    View dividerBottom1;
    View dividerBottom2;
}
