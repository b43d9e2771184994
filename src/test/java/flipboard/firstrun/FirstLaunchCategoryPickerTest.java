/*
 * Drives the first-launch category grid under Robolectric. The test taps the cover button, swaps
 * the preselected tiles for two others, and rotates the screen with recreate. It then taps done
 * and reads back the user that the stub API server stored. The section ids are read with
 * FirstLaunchTopicPickerTest.remoteIds, so both picker tests check a built home the same way.
 */
package flipboard.firstrun;

import static flipboard.Screens.tap;
import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import flipboard.StandIns;
import flipboard.activities.FirstLaunchCategoryPickerActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.stubs.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchCategoryPickerTest {
    @Rule
    public StandIns standIns = new StandIns();

    @Test
    public void twoPickedTilesBuildTheHomeAfterARotation() throws Exception {
        ActivityController<FirstLaunchCategoryPickerActivity> controller = Robolectric.buildActivity(FirstLaunchCategoryPickerActivity.class).setup();
        // The cover's button is found by its text anywhere in the window, not inside the grid.
        tap(controller.get().getWindow().getDecorView(), "Get Started");
        // News and Technology come preselected; the user swaps them for Business and Sports.
        tap(controller.get().findViewById(R.id.first_run_grid), "News");
        tap(controller.get().findViewById(R.id.first_run_grid), "Technology");
        // With the two preselected tiles tapped off, done is expected to be disabled.
        assertFalse(controller.get().findViewById(R.id.first_run_done).isEnabled());
        tap(controller.get().findViewById(R.id.first_run_grid), "Sports");
        tap(controller.get().findViewById(R.id.first_run_grid), "Business");
        // Two fresh picks are enough to turn done back on.
        assertTrue(controller.get().findViewById(R.id.first_run_done).isEnabled());

        // recreate destroys and rebuilds the activity as a configuration change does, so the picks
        // must survive through saved state.
        controller.recreate();
        // The controller now holds a new instance, and views of the old one must not be used.
        final FirstLaunchCategoryPickerActivity activity = controller.get();
        View done = activity.findViewById(R.id.first_run_done);
        assertTrue(done.isEnabled());
        done.performClick();
        waitFor(activity::isFinishing);

        // The stub server is expected to hold a single user here, the one the finished flow built.
        ApiServer.UserRecord user = standIns.api.users.values().iterator().next();
        // Sports was tapped before Business, yet Business is expected first, so the asserted order
        // is not tap order.
        assertEquals(List.of("topic/business", "topic/sports"), FirstLaunchTopicPickerTest.remoteIds(user));
        assertFalse(FlipboardManager.instance.firstLaunch);
    }
}
