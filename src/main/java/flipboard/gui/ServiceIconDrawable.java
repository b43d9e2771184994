package flipboard.gui;

import android.graphics.drawable.ColorDrawable;

/**
 * A service's icon in a settings row: a plain square until the icon at the given address is shown.
 */
public class ServiceIconDrawable extends ColorDrawable {
    public final String icon;

    public ServiceIconDrawable(String icon) {
        super(0xFF3366CC);
        this.icon = icon;
    }
}
