/*
 * Only USER_CHANGED leads to a rebuild, which is handed to postRebuildContent with the fragment;
 * any other manager message and the data argument are ignored.
 */
package flipboard.gui.section;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.AudioEventListener;

/**
 * Rebuilds the profile when the user signs in or out.
 */
final class ProfileFragmentScrolling$FlipboardObserver implements AudioEventListener<FlipboardManager, FlipboardManager.Message, Object> {
    /**
     * The fragment stays reachable for as long as this observer is referenced.
     */
    final ProfileFragmentScrolling profileFragment;

    ProfileFragmentScrolling$FlipboardObserver(ProfileFragmentScrolling profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onEvent(FlipboardManager manager, FlipboardManager.Message message, Object data) {
        if (message == FlipboardManager.Message.USER_CHANGED) {
            ProfileFragmentScrolling.postRebuildContent(profileFragment);
        }
    }
}
