package flipboard.gui;

import android.graphics.drawable.ColorDrawable;

/**
 * A service's icon in a settings row: a plain square; the icon's address is kept, not fetched.
 */
public class ServiceIconDrawable extends ColorDrawable {
    public final String icon;

    public ServiceIconDrawable(String icon) {
        // Every service gets this same colour; the icon address is only stored.
        super(0xFF3366CC);
        this.icon = icon;
    }
}
