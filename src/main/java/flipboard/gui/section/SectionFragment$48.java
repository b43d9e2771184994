/*
 * Runnable that starts a reload: it shows feed progress, marks the fragment as fetching with a
 * reload scheduled, and asks the section for new items.
 */
package flipboard.gui.section;

final class SectionFragment$48 implements Runnable {

    final SectionFragment fragment;

    SectionFragment$48(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showFeedFetchProgress();
        // Both flags are set before fetchNew; $55's negative button clears them again.
        fragment.fetchingNewItems = true;
        fragment.reloadScheduled = true;
        fragment.section.fetchNew(false, null, null);
    }
}
