/*
 * Checks the topic picker opened from inside the app for a user who is already signed in. The test
 * ties the app's user to a new stub-server user, gives it a flipboard account and adds three
 * topics to the server. It waits for the cloud to show them, picks two and taps Done. Both the
 * server record and the local user are then expected to hold two sections.
 */
package flipboard.firstrun;

import static flipboard.Screens.find;
import static flipboard.Screens.tap;
import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import flipboard.StandIns;
import flipboard.activities.TopicPickerActivity;
import flipboard.app.R;
import flipboard.model.UserInfo;
import flipboard.service.Account;
import flipboard.service.User;
import flipboard.service.FlipboardManager;
import flipboard.stubs.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppTopicPickerTest {
    @Rule
    public StandIns standIns = new StandIns();

    @Test
    public void recommendedTopicsPickedAreAddedToTheSignedInUser() throws Exception {
        ApiServer.UserRecord record = standIns.api.newUser();
        User user = FlipboardManager.instance.user;
        // Copying the server uid ties the local user to that record, so sections added by the
        // picker land on it.
        user.uid = record.uid;
        // A flipboard account entry is how these tests mark a user as having an account, as the
        // sign-up test in FirstLaunchTopicPickerTest also does.
        user.accounts.put("flipboard", new Account("flipboard", new UserInfo()));
        standIns.api.addTopic("topic/space", "Space");
        standIns.api.addTopic("topic/jazz", "Jazz");
        standIns.api.addTopic("topic/chess", "Chess");

        final TopicPickerActivity activity = Robolectric.buildActivity(TopicPickerActivity.class).setup().get();
        final View cloud = activity.findViewById(R.id.picker_topic_cloud);
        // The test waits until Chess is shown before tapping, since the cloud fills in from the
        // server.
        waitFor(() -> find(cloud, "Chess") != null);
        tap(cloud, "Space");
        tap(cloud, "Jazz");
        // Done is found by its text in the whole window, outside the cloud.
        tap(activity.getWindow().getDecorView(), "Done");
        waitFor(activity::isFinishing);

        // Only Space and Jazz were tapped, so Chess stays unpicked and both sides count two.
        assertEquals(2, record.sections.size());
        assertEquals(2, user.sections.size());
    }
}
