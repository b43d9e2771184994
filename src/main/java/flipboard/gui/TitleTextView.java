package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text in the title style of the layout that holds it.
 */
public class TitleTextView extends FLTextView {
    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
