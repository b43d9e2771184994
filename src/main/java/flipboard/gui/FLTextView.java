/*
 * An AppCompat text view extended by the app's label, static and selectable topic text views. Its
 * three constructors match the platform ones: from code, from XML, and from XML with a default
 * style attribute.
 */
package flipboard.gui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view.
 */
public class FLTextView extends AppCompatTextView {
    public FLTextView(Context context) {
        super(context);
    }

    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
