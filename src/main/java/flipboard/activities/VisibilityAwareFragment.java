/*
 * Fragment that gives subclasses hooks for becoming visible to the user, combining its resumed
 * state, its own user-visible hint and its parent's hint. Both hooks are empty here, for
 * subclasses to override.
 */
package flipboard.activities;

import android.support.v4.app.Fragment;

import flipboard.util.Log;

public abstract class VisibilityAwareFragment extends BaseFragment {
    private static final Log LOG = Log.getLog("pages");

    private final String simpleName = getClass().getSimpleName();

    /**
     * Starts true so a fragment that never receives a hint counts as visible on resume.
     */
    private boolean userVisible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before resume the hint is only stored; onResume then acts on it.
        if (isResumed()) {
            if (isVisibleToUser) {
                onBecomeVisible();
            } else {
                onVisibilityChanged(false);
            }
        }
        userVisible = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();

        Fragment parent = getParentFragment();
        if (userVisible && (parent == null || parent.getUserVisibleHint())) {
            onBecomeVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        final Fragment parent = getParentFragment();
        if (userVisible && (parent == null || parent.getUserVisibleHint())) {
            onVisibilityChanged(true);
        }
    }

    public void onBecomeVisible() {
    }

    public void onVisibilityChanged(boolean visible) {
    }
}
