package flipboard.gui.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * A settings row with a check box, in the app's style.
 */
public class FLCheckBoxPreference extends CheckBoxPreference {
    public FLCheckBoxPreference(Context context) {
        super(context);
    }

    /**
     * The attribute constructor is the one used when the row is inflated from preference XML.
     */
    public FLCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
