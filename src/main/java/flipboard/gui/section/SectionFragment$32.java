package flipboard.gui.section;

import rx.functions.Action1;

/**
 * A failed grouping pass lets the next one run.
 */
final class SectionFragment$32 implements Action1<Throwable> {
    final SectionFragment fragment;

    SectionFragment$32(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Throwable error) {
        // Clears the busy flag so a later grouping pass can start.
        fragment.addingPages.set(false);
    }
}
