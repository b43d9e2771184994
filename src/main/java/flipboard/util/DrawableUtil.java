package flipboard.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Helpers for drawables.
 */
public final class DrawableUtil {
    private DrawableUtil() {
    }

    /**
     * A copy of the drawable drawn in the colour.
     */
    public static Drawable tint(Drawable drawable, int color) {
        // mutate keeps the filter off other drawables loaded from the same resource, which share
        // state until mutated. SRC_IN keeps the shape's alpha and replaces its colour.
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tinted;
    }
}
