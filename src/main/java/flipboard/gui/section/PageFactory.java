package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.gui.section.item.AlbumItemView;
import flipboard.gui.section.item.PostItemView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the page for a group and the view for each item.
 */
public final class PageFactory {
    private PageFactory() {
    }

    /**
     * Taps and long presses on the items go to the listeners; shown items are counted in counter.
     * A group with no items is the end page.
     */
    public static RetainedStatePage createPage(FlipboardActivity activity, Section section, Group group, AtomicInteger counter,
                                               View.OnClickListener clickListener, View.OnLongClickListener longClickListener, String navFrom) {
        RetainedStatePage page = new RetainedStatePage(activity, group, section, navFrom);
        // One counter is shared by every page; each page adds its item count once, when first
        // shown.
        page.setItemDisplayedCounter(counter);
        page.setItemListeners(clickListener, longClickListener);
        // An empty group gets the back-to-top layout as its only view and no title band.
        if (group.items.isEmpty()) {
            page.setShowsHeader(false);
            // With itemView set, the page skips item views and dividers, and onPageShown adds
            // nothing to the counter.
            page.setItemView((ViewGroup) View.inflate(activity, R.layout.back_to_top_page, null));
        }
        return page;
    }

    /**
     * Albums show their pictures; every other item type shows its picture, title, source and
     * text.
     */
    static View createItemView(Context context, Section section, FeedItem item) {
        // Albums are checked first; every other type, pageboxes included, becomes a PostItemView.
        if (item.isAlbum()) {
            AlbumItemView view = new AlbumItemView(context);
            view.setItem(section, item);
            return view;
        }
        PostItemView view = new PostItemView(context);
        view.setItem(section, item);
        return view;
    }
}
