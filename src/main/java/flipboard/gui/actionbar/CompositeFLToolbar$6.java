/*
 * Sends each toolbar menu click to the options-item handling of the activity that hosts the
 * toolbar.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Hands the toolbar's menu clicks to the screen's options menu handling.
 */
public final class CompositeFLToolbar$6 implements Toolbar.OnMenuItemClickListener {
    final CompositeFLToolbar toolbar;

    public CompositeFLToolbar$6(CompositeFLToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false, leaving the click unhandled, when the toolbar's context is not an
        // Activity.
        return toolbar.getContext() instanceof Activity && ((Activity) toolbar.getContext()).onOptionsItemSelected(item);
    }
}
