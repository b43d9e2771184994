package flipboard.gui.flipping;

import android.view.View;

/**
 * Builds a page when the flip container first needs it.
 */
public interface ViewProvider {
    /**
     * Called when the slot is next to or at the current page, and again after release drops the
     * page.
     */
    View createView();
}
