/*
 * Drives the profile screen and the sections it opens under Robolectric, against the API server
 * held by the StandIns rule. Each test seeds accounts, magazines, followers and favorites on that
 * server, logs a user in, builds ProfileActivity, then clicks header counts and checks the intent
 * each click starts. firstPage opens a started intent as SectionActivity and waits for its first
 * page of item views, and shown reads that page as the list of names it displays. Seeding and
 * logIn come before the activity is built so that the header is drawn from the seeded data.
 */
package flipboard.profile;

import static flipboard.Screens.find;
import static flipboard.Screens.idle;
import static flipboard.Screens.tap;
import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import flipboard.StandIns;
import flipboard.activities.CreateAccountActivity;
import flipboard.activities.ProfileActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.gui.section.RetainedStatePage;
import flipboard.gui.section.SectionFragment;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.stubs.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public StandIns standIns = new StandIns();

    @Test
    public void signedInProfileShowsMetricsAndMagazinesThenSignOutShowsSignUp() {
        ApiServer.UserRecord held = standIns.account("Ann");
        standIns.api.newMagazine(held, "Travel");
        Map<String, Object> food = standIns.api.newMagazine(held, "Food");
        standIns.logIn(held);
        // Two magazines are created before login. Waiting until the user's magazine list holds
        // both makes the header read "2 Magazines" rather than an earlier count.
        waitFor(() -> FlipboardManager.instance.user.getAllMagazines().size() == 2);

        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertNotNull(view(profile, "2 Magazines"));
        assertNotNull(view(profile, "Confirm your e-mail address: open the link we sent to ann@example.com."));
        assertNotNull(view(profile, "Travel"));
        // Tapping a magazine row starts SectionActivity with the magazine's remoteid, taken from
        // the server's response, as the section id.
        view(profile, "Food").performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(food.get("remoteid"), opened.getStringExtra("extra_section_id"));

        // The articles count opens the user's own section, whose id is a fixed prefix followed by
        // the user's uid.
        view(profile, "0 Articles").performClick();
        assertEquals("flipboard/user/" + held.uid, shadowOf(profile).getNextStartedActivity().getStringExtra("extra_section_id"));

        // After logout the same activity, without being rebuilt, drops the magazine rows and shows
        // both the sign-in and the sign-up buttons.
        FlipboardManager.instance.logout();
        idle();
        assertNull(view(profile, "Travel"));
        assertTrue(profile.findViewById(R.id.login_button).isShown());
        assertTrue(profile.findViewById(R.id.create_account_button).isShown());
    }

    @Test
    public void followersFavoritesAndFindFriendsListThePeopleTheServerNames() {
        ApiServer.UserRecord ann = standIns.account("Ann");
        // The ternary fills followers first. Bob, Cat and Dan make that list three long, so Eve
        // and Fay go to favorites.
        for (String name : new String[]{"Bob", "Cat", "Dan", "Eve", "Fay"}) {
            ApiServer.UserRecord person = standIns.api.newUser();
            person.name = name;
            (ann.followers.size() < 3 ? ann.followers : ann.favorites).add(person);
        }
        // Eve, the first favorite, gets Ann as a follower. She is the only person the Find Friends
        // assertion below leaves out, since it expects Bob, Cat, Dan and Fay.
        ann.favorites.get(0).followers.add(ann);
        standIns.logIn(ann);
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();

        view(profile, "3 Followers").performClick();
        // List titles differ: the followers list carries the owner's name and count, while
        // favorites and Find Friends do not.
        assertEquals(List.of("Bob", "Cat", "Dan"), shown(shadowOf(profile).getNextStartedActivity(), "Followers of Ann (3)"));
        view(profile, "2 Favorites").performClick();
        assertEquals(List.of("Eve", "Fay"), shown(shadowOf(profile).getNextStartedActivity(), "Favorites"));
        profile.findViewById(R.id.find_friends_button).performClick();
        assertEquals(List.of("Bob", "Cat", "Dan", "Fay"), shown(shadowOf(profile).getNextStartedActivity(), "Find Friends"));
    }

    @Test
    public void anotherPersonsProfileHeaderShowsTheirCountsAndOpensTheirLists() {
        // Bob has his own followers, favorite, magazine and one post, none shared with Ann, so
        // each count checked below is his.
        ApiServer.UserRecord ann = standIns.account("Ann"), bob = person("Bob");
        ann.favorites.add(bob);
        bob.followers.add(person("Cat"));
        bob.followers.add(person("Dan"));
        bob.favorites.add(person("Eve"));
        standIns.api.newMagazine(bob, "Gardens");
        standIns.api.addItem("flipboard/user/" + bob.uid, Map.of("id", "bob-1", "type", "post", "title", "My roses", "service", "flipboard"));
        standIns.logIn(ann);
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();

        // Bob's profile section, opened from Ann's favorites, shows his counts above his items.
        view(profile, "1 Favorites").performClick();
        // The favorites list has one row, Bob. Tapping it starts his section, which is opened next
        // as a page titled "Bob".
        firstPage(shadowOf(profile).getNextStartedActivity(), "Favorites").itemViews.get(0).performClick();
        RetainedStatePage bobs = firstPage(shadowOf(profile).getNextStartedActivity(), "Bob");
        assertNotNull(find(bobs, "My roses"));
        // The counts are found inside the retained page, above his item, not elsewhere in the
        // activity's window.
        tap(bobs, "2 Followers");
        assertEquals(List.of("Cat", "Dan"), shown(shadowOf(profile).getNextStartedActivity(), "Followers of Bob (2)"));
        tap(bobs, "1 Favorites");
        assertEquals(List.of("Eve"), shown(shadowOf(profile).getNextStartedActivity(), "Favorites"));
        tap(bobs, "1 Magazines");
        // Bob's magazines list is titled with his name and shows the one magazine made for him.
        assertEquals(List.of("Gardens"), shown(shadowOf(profile).getNextStartedActivity(), "Bob"));
    }

    @Test
    public void aFollowerWithNoItemsShowsTheirCountsWhichOpenTheirListsAndCanBeMuted() {
        // Bob has no items and one follower, Cat.
        ApiServer.UserRecord ann = standIns.account("Ann"), bob = person("Bob");
        ann.followers.add(bob);
        bob.followers.add(person("Cat"));
        standIns.logIn(ann);
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();

        view(profile, "1 Followers").performClick();
        firstPage(shadowOf(profile).getNextStartedActivity(), "Followers of Ann (1)").itemViews.get(0).performClick();
        // Built directly rather than through firstPage, and the wait is on the header text,
        // because Bob has no items to fill a page.
        SectionActivity bobs = Robolectric.buildActivity(SectionActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        waitFor(() -> view(bobs, "0 Magazines") != null);
        assertNotNull(view(bobs, "1 Followers"));
        assertNotNull(view(bobs, "0 Favorites"));
        // An empty section keeps the screen open rather than finishing it.
        assertFalse(bobs.isFinishing());
        tap(bobs.getWindow().getDecorView(), "1 Followers");
        assertEquals(List.of("Cat"), shown(shadowOf(bobs).getNextStartedActivity(), "Followers of Bob (1)"));

        // The menu mutes Bob by the username the server gave.
        bobs.onUserInteraction();
        // Performing the mute item adds an entry to Ann's mutes on the server, made of a fixed
        // service prefix and Bob's server username.
        assertTrue(bobs.getToolbar().getMenu().findItem(R.id.section_mute_user).isVisible());
        bobs.getToolbar().getMenu().performIdentifierAction(R.id.section_mute_user, 0);
        waitFor(() -> ann.mutes.contains("flipboard:" + bob.username));
    }

    /**
     * Creates a bare user on the API server with only a display name set, with no login and no
     * relations.
     */
    private ApiServer.UserRecord person(String name) {
        ApiServer.UserRecord person = standIns.api.newUser();
        person.name = name;
        return person;
    }

    /**
     * Opens the section the intent names and returns its first page, once the screen has the
     * title.
     */
    private static RetainedStatePage firstPage(Intent opened, String title) {
        // The title is asserted right after setup, before any wait, so the test expects it to be
        // set while the screen is created.
        SectionActivity screen = Robolectric.buildActivity(SectionActivity.class, opened).setup().get();
        assertEquals(title, screen.getTitle().toString());
        // The content is looked up by the "section" fragment tag. The wait then polls its flip
        // view until page 0 exists and is a RetainedStatePage, the page type whose itemViews the
        // callers read.
        SectionFragment fragment = (SectionFragment) screen.getSupportFragmentManager().findFragmentByTag("section");
        waitFor(() -> fragment.flipView.getNumberOfPages() > 0 && fragment.flipView.getPageAt(0) instanceof RetainedStatePage);
        return (RetainedStatePage) fragment.flipView.getPageAt(0);
    }

    /**
     * Opens the list section the intent names and returns the names its first page shows.
     */
    private static List<String> shown(Intent opened, String title) {
        List<String> names = new ArrayList<>();
        // Each item view's tag holds its FeedItem. The title is taken from the tag and then
        // checked to appear as text in that view, so a row with the right data but the wrong text
        // fails.
        for (View item : firstPage(opened, title).itemViews) {
            names.add(((FeedItem) item.getTag()).title);
            assertNotNull(find(item, names.get(names.size() - 1)));
        }
        return names;
    }

    @Test
    public void anonymousCreateAccountOpensSignUp() {
        // No user is logged in here, so the profile shows the create-account button.
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.create_account_button).performClick();
        idle(); // lets the debounced click listeners take clicks again
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(CreateAccountActivity.class.getName(), opened.getComponent().getClassName());
        // The sign-up intent records that the user came from the profile.
        assertEquals("profile", opened.getStringExtra("extra_nav_from"));
    }

    /**
     * The shown view with this text, or null.
     */
    private static TextView view(Activity activity, String text) {
        // Searches from the activity's decor view, the root of everything its window shows.
        return find(activity.getWindow().getDecorView(), text);
    }
}
