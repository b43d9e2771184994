package flipboard.gui.section;

import android.content.Context;
import android.view.View;

import flipboard.gui.flipping.FlippableView;

/**
 * A slot that shows the loading header; it holds no page, so getChild is null.
 */
public class LoadingFlippableView extends FlippableView {
    public LoadingFlippableView(Context context, View header) {
        super(context, header, null);
    }

    @Override
    public View getChild() {
        // Null tells callers this slot holds only the header and no section page.
        return null;
    }
}
