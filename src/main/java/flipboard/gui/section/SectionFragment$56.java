package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reapplies the section's current items; `reset` is passed through to processNewItems.
 */
final class SectionFragment$56 implements Runnable {

    final SectionFragment fragment;
    final boolean refresh;

    public void run() {
        final List<FeedItem> items = fragment.section.items;
        // Nothing to apply before the section has fetched items.
        if (items != null) {
            // A copy, since processNewItems changes its list. Items added by the fake-refresh menu
            // stay at the head of every later list, so the prefix check keeps matching.
            final List<FeedItem> list = new ArrayList<>();
            if (fragment.prependedItems != null) {
                list.addAll(fragment.prependedItems);
            }
            list.addAll(items);
            fragment.processNewItems(list, refresh);
        }
    }

    SectionFragment$56(final SectionFragment fragment, final boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }
}
