/*
 * Forwards toolbar menu clicks to the fragment's onOptionsItemSelected and returns its result as
 * whether the click was handled.
 */
package flipboard.activities;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    final BaseFragment fragment;

    ToolbarMenuListener(BaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return fragment.onOptionsItemSelected(item);
    }
}
