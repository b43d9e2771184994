/*
 * Caches a header row's title view so recycled header rows skip the view lookup.
 */
package flipboard.activities;

import flipboard.gui.TitleTextView;

public final class HeaderViewHolder {
    TitleTextView titleView;
}
