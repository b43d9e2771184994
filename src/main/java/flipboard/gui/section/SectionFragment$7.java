/*
 * Touch listener that cancels and clears any pending flip on the fragment as soon as the view is
 * touched.
 */
package flipboard.gui.section;

import android.view.MotionEvent;
import android.view.View;

final class SectionFragment$7
        implements android.view.View.OnTouchListener {
    final SectionFragment fragment;

    SectionFragment$7(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (fragment.pendingFlip != null) {
            fragment.pendingFlip.cancel();
            SectionFragment.clearPendingFlip(fragment);
        }
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
