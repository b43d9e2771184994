package flipboard.util;

/**
 * Hears how a sign-in with another service ends.
 */
public interface SignInCallback {
    void onTokenReceived(int resultCode, String token);

    /**
     * A failure carries a message in place of a token.
     */
    void onSignInFailed(String errorMessage);

    /**
     * The attempt to reach the service is over, whatever its outcome.
     */
    void onConnectingDone();
}
