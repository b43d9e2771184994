/*
 * Records the most recently resumed activity, held weakly so this reference alone does not keep a
 * closed screen in memory.
 */
package flipboard.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps track of the screen in front.
 */
public final class ActivityHelper {
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private ActivityHelper() {
    }

    public static void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }
}
