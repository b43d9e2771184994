package flipboard.gui.section;

import android.view.MotionEvent;
import android.view.View;

final class SectionFragment$7
        implements android.view.View.OnTouchListener {
    final SectionFragment fragment;

    SectionFragment$7(SectionFragment sectionfragment) {
        fragment = sectionfragment;
    }

    /**
     * Any touch cancels a pending flip before it runs. Returning false leaves the event for other
     * handlers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (fragment.pendingFlip != null) {
            fragment.pendingFlip.cancel();
            SectionFragment.access$7400(fragment);
        }
        return false;
    }
}
