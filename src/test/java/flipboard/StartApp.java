/*
 * Builds LaunchActivity under Robolectric, then builds and lays out the activity it started, and
 * prints that screen's class, title and visible texts. follow reads the intent the first screen
 * started from its shadow and builds the named class with it. visibleTexts walks the decor view
 * depth first.
 */
package flipboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.activities.LaunchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * README's start command: starts the app through LaunchActivity with the stand-ins up and prints
 * the screen a user would see.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public StandIns standIns = new StandIns();

    @Test
    public void start() throws Exception {
        Activity screen = follow(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Title: " + screen.getTitle());
        for (String text : visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }

    /**
     * Starts the screen the given one started, as the system would, and lays it out.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // The given screen must have started an activity by an explicit intent; with none, next is
        // null and the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        // Runs main-thread work the new screen posted while starting, so its views are filled
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The texts shown on the screen, in view order.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Returning here also skips every child, so nothing under a hidden or off-screen view is
        // collected.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out, so blank labels and empty fields add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
