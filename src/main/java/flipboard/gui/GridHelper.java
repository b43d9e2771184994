package flipboard.gui;

import android.view.View;
import android.widget.ListView;

/**
 * Helpers for FLDynamicGridView.
 */
public final class GridHelper {
    private GridHelper() {
    }

    /**
     * The view a grid's header or footer holds, or null when there is none.
     */
    public static View getView(ListView.FixedViewInfo info) {
        // headerInfo stays null until setHeaderView, so a grid without a header gives null here.
        return info != null ? info.view : null;
    }
}
