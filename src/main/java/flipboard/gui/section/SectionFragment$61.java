/*
 * Rebuilds the fragment's item list from scratch: any prepended items first, then every item of
 * the section, all passed to processNewItems with true.
 */
package flipboard.gui.section;

import java.util.ArrayList;
import java.util.List;

final class SectionFragment$61
        implements Runnable {
    final SectionFragment fragment;

    SectionFragment$61(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List items = new ArrayList();
        if (fragment.prependedItems != null)
            items.addAll(fragment.prependedItems);
        items.addAll(fragment.section.getItems());
        fragment.processNewItems(items, true);
    }
}
