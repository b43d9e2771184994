package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon tinted to its state and background (see FlipboardUtil.updateActionButton).
 */
public class FLChameleonImageView extends ImageView {
    /**
     * XML constructor only; this class adds nothing to ImageView.
     */
    public FLChameleonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
