/*
 * Calls postRebuildContent for the fragment on either of two user messages, magazine or account
 * changes; other messages and the data argument are ignored.
 */
package flipboard.gui.section;

import flipboard.service.User;
import flipboard.toolbox.AudioEventListener;

/**
 * Rebuilds the profile when the user's magazines or account details change.
 */
final class ProfileFragmentScrolling$UserObserver implements AudioEventListener<User, User.Message, Object> {
    final ProfileFragmentScrolling profileFragment;

    ProfileFragmentScrolling$UserObserver(ProfileFragmentScrolling profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onEvent(User user, User.Message message, Object data) {
        if (message == User.Message.MAGAZINES_CHANGED || message == User.Message.ACCOUNT_CHANGED) {
            ProfileFragmentScrolling.postRebuildContent(profileFragment);
        }
    }
}
