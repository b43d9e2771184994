package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view for titles and labels in rows.
 */
public class TitleTextView extends FLTextView {
    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
