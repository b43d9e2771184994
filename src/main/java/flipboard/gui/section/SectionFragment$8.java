/*
 * Handles the cached items loaded for a section. With none, it starts a network fetch of new
 * items. Otherwise the fragment's prepended items come first, followed by the cached ones, and the
 * list is processed as new items. Either way a SectionFragment$8$1 is then posted to the UI
 * thread.
 */
package flipboard.gui.section;

import android.os.Bundle;

import flipboard.model.FeedItem;
import flipboard.util.FetchCallback;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Shows the cached items, or fetches the section when there are none; then the settings load.
 */
final class SectionFragment$8 implements Action1<List<FeedItem>> {
    final SectionFragment fragment;

    SectionFragment$8(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(List<FeedItem> items) {
        if (items.isEmpty()) {
            fragment.section.fetchNew(false, (FetchCallback) null, (Bundle) null);
        } else {
            // A new list is built so the passed list stays unchanged.
            List<FeedItem> list = new ArrayList<>();
            if (fragment.prependedItems != null) {
                list.addAll(fragment.prependedItems);
            }
            list.addAll(items);
            fragment.processNewItems(list, true);
        }
        fragment.flipboardManager.postOnUiThread(new SectionFragment$8$1(this));
    }
}
