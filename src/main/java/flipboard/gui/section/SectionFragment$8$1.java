package flipboard.gui.section;

/**
 * Posts the settings load once more, so it runs after the pages of the cached items are queued.
 */
final class SectionFragment$8$1 implements Runnable {
    final SectionFragment$8 parent;

    SectionFragment$8$1(SectionFragment$8 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // A second post lands behind the work processNewItems already queued.
        parent.fragment.flipboardManager.postOnUiThread(new SectionFragment$8$1$1(this));
    }
}
