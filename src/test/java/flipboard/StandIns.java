package flipboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import flipboard.service.FlipboardManager;
import flipboard.stubs.AdServer;
import flipboard.stubs.ApiServer;
import flipboard.stubs.HipChatServer;
import flipboard.stubs.JiraServer;
import flipboard.stubs.SentryServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in servers on loopback for a test and points the app at them.
 */
public class StandIns extends ExternalResource {
    public ApiServer api;
    public SentryServer sentry;

    @Override
    protected void before() throws Throwable {
        api = new ApiServer();
        // Port 0 lets the system choose a free port. url() reports it, so the base url can only be
        // written after start.
        api.start(0);
        FlipboardManager.instance.sharedPreferences.edit().putString("server_baseurl", api.url()).commit();
        sentry = new SentryServer();
        sentry.start(SentryServer.PORT);
        // No Google Play services here: its advertising-id service (asked for by the Facebook SDK)
        // cannot be bound, as on a device without them.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        jira = new JiraServer();
        jira.startHttps("jira.example");
        hipChat = new HipChatServer();
        hipChat.tokens.add(FlipboardManager.instance.getAppConfig().HipChatToken);
        hipChat.startHttps("api.hipchat.com");
        ads = new AdServer();
        ads.start(0);
        // Written after start for the same reason as server_baseurl.
        FlipboardManager.instance.sharedPreferences.edit().putString("adserver_baseurl", ads.url()).commit();
    }

    @Override
    protected void after() {
        // Runs what the test left queued on the main thread, such as ButterKnife turning clicks
        // back on after a click; Robolectric drops the queue, and the switch is static.
        shadowOf(Looper.getMainLooper()).idle();
        api.stop();
        sentry.stop();
        jira.stop();
        hipChat.stop();
        ads.stop();
    }

    /**
     * A new user of the API stand-in with this name, whose e-mail is the name in lower case at
     * example.com and whose password is "secret".
     */
    public ApiServer.UserRecord account(String name) {
        ApiServer.UserRecord user = api.newUser();
        user.name = name;
        user.email = name.toLowerCase() + "@example.com";
        user.password = "secret";
        return user;
    }

    /**
     * Logs the app in as the user and waits until it is signed in.
     */
    public void logIn(ApiServer.UserRecord user) {
        FlipboardManager.instance.login(user.email, user.password, (sender, message, data) -> { });
        // The login callback is ignored. The test waits on the signed-in state, since the answer
        // comes on another thread.
        Screens.waitFor(() -> FlipboardManager.instance.user.isSignedIn());
    }

    /**
     * Jira, at the https://jira.example the code names.
     */
    public JiraServer jira;
    /**
     * HipChat, at the https://api.hipchat.com the code names.
     */
    public HipChatServer hipChat;

    /**
     * The ad server, named by the app's adserver_baseurl setting.
     */
    public AdServer ads;
}
