/*
 * Replaces the fragment's container content with a newly created content view.
 */
package flipboard.gui.section;

import android.view.LayoutInflater;

/**
 * Rebuilds the profile's content for the current user and account.
 */
final class ProfileFragmentScrolling$1 implements Runnable {
    final ProfileFragmentScrolling profileFragment;

    ProfileFragmentScrolling$1(ProfileFragmentScrolling profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public final void run() {
        // A fragment that is not added has no activity to inflate from, and with no container
        // there is nowhere to put the view, so the rebuild is skipped.
        if (profileFragment.isAdded() && profileFragment.container != null) {
            // Old views go first so the container holds only the new one.
            profileFragment.container.removeAllViews();
            profileFragment.container.addView(profileFragment.createContentView(LayoutInflater.from(profileFragment.getActivity()), profileFragment.container));
        }
    }
}
