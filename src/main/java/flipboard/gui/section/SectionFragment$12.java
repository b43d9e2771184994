package flipboard.gui.section;

import android.app.Activity;

import flipboard.toolbox.AppStateHelper;
import flipboard.toolbox.AppStateHelper$Message;
import flipboard.toolbox.AudioEventListener;

/**
 * The visit to the section ends when the app goes to the background; coming back starts a new one
 * through onBecomeVisible.
 */
final class SectionFragment$12 implements AudioEventListener<AppStateHelper, AppStateHelper$Message, Activity> {
    final SectionFragment fragment;

    SectionFragment$12(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onEvent(AppStateHelper helper, AppStateHelper$Message message, Activity activity) {
        // With no section there is no visit to end. Only going to the background is handled here.
        if (message == AppStateHelper$Message.BACKGROUNDED && fragment.section != null) {
            fragment.onSectionExit("background");
        }
    }
}
