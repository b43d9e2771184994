package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's text view for text that does not change while shown.
 */
public class FLStaticTextView extends FLTextView {
    /**
     * Both constructors pass through, so it behaves exactly as FLTextView.
     */
    public FLStaticTextView(Context context) {
        super(context);
    }

    public FLStaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
