/*
 * An AppCompat button built from XML attributes that adds nothing to its base class.
 */
package flipboard.gui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button.
 */
public class FLButton extends AppCompatButton {
    public FLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
