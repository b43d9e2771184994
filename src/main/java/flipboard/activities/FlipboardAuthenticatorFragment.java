package flipboard.activities;

/**
 * Approves a sign-in on the web with the user's account in the app.
 */
public class FlipboardAuthenticatorFragment extends BaseFragment {
    /**
     * Capturing an authorization code for a web sign-in is not offered in this build, so settings
     * hide its row.
     */
    public static boolean isAuthorizationCodeCaptureEnabled() {
        return false;
    }
}
