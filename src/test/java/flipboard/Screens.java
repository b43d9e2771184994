package flipboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Finding and tapping what a screen shows, and waiting for what the app does in the background.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * The shown view under root whose text is the given one, or null.
     */
    public static TextView find(View root, String text) {
        // isShown also checks ancestors, so text under a hidden parent is not found. The search is
        // depth-first in child order, and the first match wins.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown text, the list row it is, or the view around it that takes taps.
     */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        // Climbs to the nearest clickable ancestor. It stops at a list row so the list's item
        // click runs, not a plain view click.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        // Runs what the tap posted to the main thread before returning.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread's due work, then the main thread until the condition holds, for at
     * most twenty seconds; the stand-ins and the app's background work answer on other threads.
     * The main thread's clock moves on with the wait, so what the app posts with a delay runs.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 20000 ms of wall-clock time, not of the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper's clock 10 ms and sleeps 10 ms of real time, so both
            // delayed posts and other threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
