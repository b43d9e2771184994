/*
 * Runnable that turns off the scrubber's loading state and shows its subscription notice, the
 * latter only for a section whose service equals the one string checked.
 */
package flipboard.gui.section;

final class SectionFragment$45 implements Runnable {

    final SectionFragment fragment;

    public void run() {
        fragment.scrubber.setLoading(false);
        // A null service skips the notice without calling equals.
        if (fragment.section.meta.service != null && fragment.section.meta.service.equals("nytimes")) {
            fragment.scrubber.showSubscriptionNotice();
        }
    }

    SectionFragment$45(final SectionFragment fragment) {
        this.fragment = fragment;
    }
}
