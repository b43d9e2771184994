package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view for text that does not change once shown.
 */
public class FLStaticTextView extends FLTextView {
    public FLStaticTextView(Context context) {
        super(context);
    }

    public FLStaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
