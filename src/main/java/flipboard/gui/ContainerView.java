package flipboard.gui;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A view that holds and places other views itself.
 */
public abstract class ContainerView extends ViewGroup {
    /**
     * Code-only constructor. Inflation from XML needs a (Context, AttributeSet) constructor.
     */
    public ContainerView(Context context) {
        super(context);
    }
}
