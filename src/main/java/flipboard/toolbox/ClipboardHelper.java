package flipboard.toolbox;

import android.content.res.Resources;

/**
 * General Android helpers.
 */
public final class ClipboardHelper {
    private ClipboardHelper() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
