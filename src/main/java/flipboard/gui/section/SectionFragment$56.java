package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.List;

/**
 * Reapplies the section's current items; `reset` is passed through to processNewItems.
 */
final class SectionFragment$56 implements Runnable {

    final SectionFragment fragment;
    final boolean reset;

    public void run() {
        final List<FeedItem> list = fragment.section.items;
        // Nothing to apply before the section has fetched items.
        if (list != null) {
            fragment.processNewItems(list, reset);
        }
    }

    SectionFragment$56(final SectionFragment fragment, final boolean reset) {
        this.fragment = fragment;
        this.reset = reset;
    }
}
