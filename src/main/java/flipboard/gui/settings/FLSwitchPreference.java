package flipboard.gui.settings;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * A settings row with an on/off switch, in the app's style.
 */
public class FLSwitchPreference extends SwitchPreference {
    /**
     * Only the XML constructor exists, so it cannot be built from a context alone.
     */
    public FLSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
