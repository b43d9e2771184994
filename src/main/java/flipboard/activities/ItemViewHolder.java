/*
 * Holds a row's image, title and subtext views, kept as the row's tag.
 */
package flipboard.activities;

import flipboard.gui.FLImageView;
import flipboard.gui.TitleTextView;

final class ItemViewHolder {
    FLImageView image;
    TitleTextView title;
    TitleTextView subtext;

    ItemViewHolder() {
    }
}
