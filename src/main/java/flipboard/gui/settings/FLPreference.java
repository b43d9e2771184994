/*
 * Preference subclass that offers the constructors for code and for XML; it adds no behaviour to
 * the base class.
 */
package flipboard.gui.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A settings row in the app's style.
 */
public class FLPreference extends Preference {
    public FLPreference(Context context) {
        super(context);
    }

    public FLPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
