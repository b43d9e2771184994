package flipboard.gui.section;

import java.util.ArrayList;
import java.util.List;

final class SectionFragment$61
        implements Runnable {
    final SectionFragment fragment;

    SectionFragment$61(SectionFragment sectionfragment) {
        fragment = sectionfragment;
    }

    /**
     * Rebuilds the item list with any prepended items ahead of the section's own items, then hands
     * them to processNewItems with true.
     */
    @Override
    public void run() {
        List arraylist = new ArrayList();
        if (fragment.prependedItems != null)
            arraylist.addAll(fragment.prependedItems);
        arraylist.addAll(fragment.section.getItems());
        fragment.processNewItems(arraylist, true);
    }
}
