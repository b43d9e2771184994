package flipboard.gui.section;

/**
 * Shows the header's loading state once the header is in the flip view.
 */
final class SectionHeaderView$3 implements Runnable {
    final SectionHeaderView view;

    SectionHeaderView$3(SectionHeaderView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Posted, so loading shows once the header is in the flip view.
        view.showLoading();
    }
}
