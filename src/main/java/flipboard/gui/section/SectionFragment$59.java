/*
 * Runnable that hides the feed fetch progress shown by showFeedFetchProgress, as in $48.
 */
package flipboard.gui.section;

final class SectionFragment$59 implements Runnable {

    final SectionFragment fragment;

    public void run() {
        fragment.dismissFeedFetchProgress();
    }

    SectionFragment$59(final SectionFragment fragment) {
        this.fragment = fragment;
    }
}
