/*
 * A text view built from XML attributes and set to a single line.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A short one-line label.
 */
public class FLLabelTextView extends FLTextView {
    public FLLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }
}
