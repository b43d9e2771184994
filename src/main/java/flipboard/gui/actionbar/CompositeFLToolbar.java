package flipboard.gui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A toolbar whose title is a view of its own.
 */
public class CompositeFLToolbar extends FLToolbar {
    public CompositeFLToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the layout in place of the title.
     */
    public void setCustomTitleView(int layoutId) {
        // The view is added next to the toolbar's own children; each call adds another one.
        addView(View.inflate(getContext(), layoutId, null));
    }

    /**
     * Menu clicks go to the callback.
     */
    public void setCallback(OnMenuItemClickListener callback) {
        // Replaces any earlier menu click listener.
        setOnMenuItemClickListener(callback);
    }
}
