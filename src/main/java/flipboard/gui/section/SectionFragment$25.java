package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.List;

import rx.functions.Action1;

/**
 * Takes the items of a new page off the list they were grouped from.
 */
final class SectionFragment$25 implements Action1<List<FeedItem>> {
    final SectionFragment fragment;
    final List<FeedItem> sourceItems;

    SectionFragment$25(SectionFragment fragment, List<FeedItem> sourceItems) {
        this.fragment = fragment;
        this.sourceItems = sourceItems;
    }

    @Override
    public final void call(List<FeedItem> items) {
        // removeAll drops every equal entry, so duplicates of a grouped item also leave the source
        // list.
        sourceItems.removeAll(items);
    }
}
