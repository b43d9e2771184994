package flipboard.profile;

import static flipboard.Screens.find;
import static flipboard.Screens.idle;
import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import flipboard.StandIns;
import flipboard.activities.CreateAccountActivity;
import flipboard.activities.ProfileActivity;
import flipboard.activities.ProfileListActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.stubs.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public StandIns standIns = new StandIns();

    @Test
    public void signedInProfileShowsMetricsAndMagazinesThenSignOutShowsSignUp() {
        ApiServer.UserRecord held = standIns.api.newUser();
        held.email = "ann@example.com";
        held.password = "secret";
        held.name = "Ann";
        held.followers = 3;
        standIns.api.newMagazine(held, "Travel");
        Map<String, Object> food = standIns.api.newMagazine(held, "Food");
        FlipboardManager.instance.login("ann@example.com", "secret", (sender, message, data) -> { });
        waitFor(() -> FlipboardManager.instance.user.getAllMagazines().size() == 2);

        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertNotNull(view(profile, "2 Magazines"));
        assertNotNull(view(profile, "Confirm your e-mail address: open the link we sent to ann@example.com."));
        assertNotNull(view(profile, "Travel"));
        view(profile, "Food").performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(food.get("remoteid"), opened.getStringExtra("extra_section_id"));

        view(profile, "0 Articles").performClick();
        assertEquals("flipboard/user/" + held.uid, shadowOf(profile).getNextStartedActivity().getStringExtra("extra_section_id"));
        idle();
        view(profile, "3 Followers").performClick();
        opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Followers of Ann (3)", opened.getStringExtra("extra_title"));

        FlipboardManager.instance.logout();
        idle();
        assertNull(view(profile, "Travel"));
        assertTrue(profile.findViewById(R.id.login_button).isShown());
        assertTrue(profile.findViewById(R.id.create_account_button).isShown());
    }

    @Test
    public void anonymousCreateAccountOpensSignUp() {
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.create_account_button).performClick();
        idle(); // lets the debounced click listeners take clicks again
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(CreateAccountActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("profile", opened.getStringExtra("extra_nav_from"));
    }

    /**
     * The shown view with this text, or null.
     */
    private static TextView view(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }
}
