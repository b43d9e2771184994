package flipboard.gui.section;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.AudioEventListener;

/**
 * Waits for the login prompt to sign the user in, then scrolls the rebuilt grid to the top.
 */
final class ProfileFragmentScrolling$2 implements AudioEventListener<FlipboardManager, FlipboardManager.Message, Object> {
    final ProfileFragmentScrolling profileFragment;

    ProfileFragmentScrolling$2(ProfileFragmentScrolling profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onEvent(FlipboardManager manager, FlipboardManager.Message message, Object data) {
        // A USER_CHANGED that leaves the user signed out keeps this listener waiting.
        if (message == FlipboardManager.Message.USER_CHANGED && manager.user.isSignedIn()) {
            // Removed before posting, so only the first sign-in scrolls the grid; later user
            // changes leave it alone.
            manager.removeObserver(this);
            manager.postOnUiThread(new ProfileFragmentScrolling$2$1(this));
        }
    }
}
