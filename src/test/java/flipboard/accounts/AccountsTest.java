package flipboard.accounts;

import static flipboard.Screens.idle;
import static flipboard.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import flipboard.StandIns;
import flipboard.activities.CreateAccountActivity;
import flipboard.activities.LoginActivity;
import flipboard.activities.SignOutDialogListener;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.stubs.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    @Rule
    public StandIns standIns = new StandIns();

    @Test
    public void signUpWithEmailCreatesAccountAndSignsIn() {
        CreateAccountActivity screen = signUpScreen();
        fill(screen, "ann@example.com", "secret", "Ann");
        screen.findViewById(R.id.create_button).performClick();
        // The screen finishing marks that the create call came back; checking the user earlier
        // would race the background request.
        waitFor(screen::isFinishing);

        ApiServer.UserRecord held = standIns.api.users.values().iterator().next();
        assertEquals("ann@example.com", held.email);
        assertEquals("Ann", held.name);
        User user = FlipboardManager.instance.user;
        assertTrue(user.isSignedIn());
        assertEquals(held.uid, user.uid);
        assertEquals("Ann", user.getAccount("flipboard").getName());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void sameEmailAgainShowsServerError() {
        ApiServer.UserRecord held = standIns.api.newUser();
        held.email = "ann@example.com";
        held.password = "secret";
        CreateAccountActivity screen = signUpScreen();
        // The address differs from the held one only in letter case, and the password differs too;
        // the test expects the server to treat the address as taken anyway.
        fill(screen, "Ann@example.com", "other1", "Ann");
        screen.findViewById(R.id.create_button).performClick();
        // The toast is the only sign that the failed request came back, so it ends the wait.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        String shown = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        assertTrue(shown, shown.contains("already uses"));
        assertFalse(screen.isFinishing());
        assertFalse(FlipboardManager.instance.user.isSignedIn());
        // Still just the user added above: the rejected sign-up stored nothing.
        assertEquals(1, standIns.api.users.size());
    }

    @Test
    public void createIsEnabledOnlyWhenEveryFieldPasses() {
        CreateAccountActivity screen = signUpScreen();
        // An empty name keeps creation off even though address and password pass.
        fill(screen, "ann@example.com", "secret", "");
        assertCreateEnabled(screen, false);
        fill(screen, "ann@example.com", "secret", "Ann");
        assertCreateEnabled(screen, true);
        // Five characters are too few, while six such as "secret" or "other1" pass.
        fill(screen, "ann@example.com", "12345", "Ann");
        assertCreateEnabled(screen, false);
        // An address with no dot after the at sign fails.
        fill(screen, "ann@example", "secret", "Ann");
        assertCreateEnabled(screen, false);
        // An address with nothing before the at sign fails.
        fill(screen, "@example.com", "secret", "Ann");
        assertCreateEnabled(screen, false);
        // A name of 65 characters is one too many.
        fill(screen, "ann@example.com", "secret", String.join("", Collections.nCopies(65, "a")));
        assertCreateEnabled(screen, false);
    }

    @Test
    public void twitterSessionCreatesTwitterAccount() {
        CreateAccountActivity screen = signUpScreen();
        // Hands the Twitter SDK a finished session, as if the user had signed in: token tok,
        // secret sec, user id 42, screen name ann.
        TwitterLoginButton.completeSignIn(new TwitterSession(new TwitterAuthToken("tok", "sec"), 42L, "ann"));
        waitFor(screen::isFinishing);

        ApiServer.UserRecord held = standIns.api.users.values().iterator().next();
        assertEquals("oauth_token=tok&oauth_token_secret=sec&user_id=42&screen_name=ann", held.services.get("twitter"));
        assertNotNull(FlipboardManager.instance.user.getAccount("twitter"));
        assertTrue(FlipboardManager.instance.user.isSignedIn());
    }

    @Test
    public void facebookOpensItsSignInScreen() {
        CreateAccountActivity screen = signUpScreen();
        screen.findViewById(R.id.facebook_button).performClick();
        // The SDK starts its screen asynchronously, so the test waits until the shadow records an
        // activity start.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("com.facebook.FacebookActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The SDK's background work (its event log asks for the advertising id) ends within this
        // test, so it binds no service during the next one.
        ThreadPoolExecutor sdk = (ThreadPoolExecutor) FacebookSdk.getExecutor();
        // Equal counts mean every task submitted so far has finished.
        waitFor(() -> sdk.getCompletedTaskCount() == sdk.getTaskCount());
    }

    @Test
    public void knownServiceAccountOffersLogIn() {
        // A held user whose Google credential is g-token; the next line makes the Google sign-in
        // yield that same token, so the account already exists.
        standIns.api.newUser().services.put("googleplus", "g-token");
        GoogleAuthUtil.signIn("g-token");
        CreateAccountActivity screen = signUpScreen();
        screen.findViewById(R.id.google_plus_sign_in_button).performClick();
        // The dialog is matched by its title, so no other dialog the screen shows ends the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && shadowOf((Dialog) ShadowDialog.getLatestDialog()).getTitle().toString().equals(screen.getString(R.string.createaccount_failed_title)));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, which finishes the screen.
        idle();
        assertTrue(screen.isFinishing());
        // The exact result code and result extra the screen hands its caller when the user takes
        // the offered log-in; nobody is signed in at this point.
        assertEquals(102, shadowOf(screen).getResultCode());
        assertEquals(101, shadowOf(screen).getResultIntent().getIntExtra("result", 0));
        assertFalse(FlipboardManager.instance.user.isSignedIn());
    }

    @Test
    public void aFailedTwitterOrGoogleSignInCreatesNoAccount() {
        CreateAccountActivity screen = signUpScreen();
        // A failed Twitter sign-in; idle delivers the failure, and the screen must stay open.
        TwitterLoginButton.failSignIn("cancelled");
        idle();
        assertFalse(screen.isFinishing());

        // Makes the next Google sign-in fail with this message, which the dialog is expected to
        // show word for word.
        GoogleAuthUtil.fail("Google is unreachable");
        screen.findViewById(R.id.google_plus_sign_in_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Google is unreachable", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(standIns.api.users.isEmpty());
        assertFalse(FlipboardManager.instance.user.isSignedIn());
    }

    @Test
    public void logInSignOutAndLogInAgain() {
        ApiServer.UserRecord held = standIns.api.newUser();
        held.email = "ann@example.com";
        held.password = "secret";
        // A section stored for the user, expected back in the app's section list after log-in.
        held.sections.add(Collections.singletonMap("remoteid", "topic/news"));

        // A wrong password first; logIn resets the toasts, so the toast waited for belongs to this
        // attempt.
        LoginActivity login = logIn("ann@example.com", "wrong1");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(login.isFinishing());
        assertFalse(FlipboardManager.instance.user.isSignedIn());

        login = logIn("ann@example.com", "secret");
        waitFor(login::isFinishing);
        User user = FlipboardManager.instance.user;
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(held.uid, user.uid);
        // The section stored on the server is the first the signed-in user holds.
        assertEquals("topic/news", user.sections.get(0).meta.remoteid);
        assertTrue(held.signedIn);

        // SignOutDialogListener takes a fragment; a bare activity with a headless fragment,
        // committed at once, gives it an attached fragment to work from.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment fragment = new Fragment();
        settings.getFragmentManager().beginTransaction().add(fragment, "settings").commitNow();
        new SignOutDialogListener(fragment).onClick(null, DialogInterface.BUTTON_POSITIVE);
        // The local sign-out is done when onClick returns: uid back to "0" and no sections.
        assertFalse(user.isSignedIn());
        assertEquals("0", user.uid);
        assertTrue(user.sections.isEmpty());
        // The server hears of the sign-out afterwards, on another thread, so its record is waited
        // for.
        waitFor(() -> !held.signedIn);

        login = logIn("ann@example.com", "secret");
        waitFor(login::isFinishing);
        // user was read before sign-out; asserting on it shows the same User object is signed in
        // again.
        assertTrue(user.isSignedIn());
        assertEquals(held.uid, user.uid);
    }

    private static CreateAccountActivity signUpScreen() {
        return Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
    }

    private static LoginActivity logIn(String email, String password) {
        // Without the reset, a toast from an earlier attempt would end the caller's wait at once.
        ShadowToast.reset();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.login_email)).setText(email);
        ((TextView) screen.findViewById(R.id.login_password)).setText(password);
        // Only starts the log-in request; the caller waits for its outcome.
        screen.findViewById(R.id.login_button).performClick();
        return screen;
    }

    private static void fill(Activity screen, String email, String password, String name) {
        ((TextView) screen.findViewById(R.id.create_account_edit_email)).setText(email);
        ((TextView) screen.findViewById(R.id.create_account_edit_password)).setText(password);
        ((TextView) screen.findViewById(R.id.create_account_edit_fullname)).setText(name);
    }

    private static void assertCreateEnabled(Activity screen, boolean enabled) {
        // The create button and the action bar's save button must be on or off together.
        assertEquals(enabled, screen.findViewById(R.id.create_button).isEnabled());
        assertEquals(enabled, screen.findViewById(R.id.action_bar_save_button).isEnabled());
    }
}
