package flipboard.gui.section;

import android.view.View;

import rx.functions.Action1;

/**
 * Makes the view measure again on the next layout.
 */
final class SectionFragment$50$1 implements Action1<View> {
    final SectionFragment$50 outer;

    SectionFragment$50$1(SectionFragment$50 outer) {
        this.outer = outer;
    }

    @Override
    public final void call(View view) {
        // forceLayout only marks the view; it measures again when a layout pass next reaches it.
        view.forceLayout();
    }
}
