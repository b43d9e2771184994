// Stand-in for a read-later service's own sign-in (the service's sign-in page, an outside
// service): signIn starts nothing and no service is reached; only a test's call to
// completeSignIn hands the pending sign-in's listener the service account.
package flipboard.service;

import flipboard.model.ConfigService;
import flipboard.model.UserInfo;

public class ReadLaterSignIn {
    public interface Listener {
        void onSignedIn(UserInfo account);
    }

    private static ConfigService pending;
    private static Listener listener;

    public static void signIn(ConfigService service, Listener signedIn) {
        pending = service;
        listener = signedIn;
    }

    /** Test hook: ends the pending sign-in as this user of the service. */
    public static void completeSignIn(String screenName) {
        if (listener != null) {
            UserInfo account = new UserInfo();
            account.service = pending.id;
            account.screenname = screenName;
            account.name = screenName;
            listener.onSignedIn(account);
        }
    }
}
