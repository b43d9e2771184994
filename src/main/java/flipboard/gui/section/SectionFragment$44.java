/*
 * Rx action that flips the author-blocking flag in the section's metadata and then refreshes the
 * retained page inside each flippable view.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlippableView;
import flipboard.service.Section;

import rx.functions.Action0;

final class SectionFragment$44 implements Action0 {

    final SectionFragment fragment;

    @Override
    public void call() {
        final Section section = fragment.section;
        // The new value is the inverse of what isBlockingAuthor reports now, so true becomes false
        // and false becomes true.
        final boolean blockingAuthor = !fragment.section.isBlockingAuthor();
        section.meta.isBlockingAuthor = blockingAuthor;
        for (final FlippableView flippableView : fragment.flipView.getFlippableViews()) {
            final RetainedStatePage retainedState = (RetainedStatePage) flippableView.getChild();
            // Views with no child page are skipped.
            if (retainedState != null) {
                retainedState.refresh();
            }
        }
    }

    SectionFragment$44(final SectionFragment fragment) {
        this.fragment = fragment;
    }
}
