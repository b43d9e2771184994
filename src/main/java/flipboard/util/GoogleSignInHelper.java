package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import flipboard.service.FlipboardManager;

import java.io.IOException;

/**
 * Signs in with Google: gets a token for the app's server, asking for the user's consent (request
 * 7737) when Google needs it, and tells the callback on the main thread.
 */
public class GoogleSignInHelper {
    /**
     * GoogleAuthUtil takes an "oauth2:" prefix followed by the scopes, separated by spaces.
     */
    static final String SCOPE = "oauth2:profile email";

    final Activity activity;
    /**
     * Handed back unchanged to onTokenReceived with the token; nothing else reads it.
     */
    final int resultCode;
    final SignInCallback callback;

    public GoogleSignInHelper(Activity activity, int resultCode, SignInCallback callback) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.callback = callback;
    }

    public void connect() {
        // GoogleAuthUtil.getToken blocks on the network and may not run on the main thread, so the
        // token is fetched on a background thread.
        FlipboardManager.instance.runInBackground("GoogleSignInHelper:connect", new Runnable() {
            @Override
            public void run() {
                String token = null;
                String failure = null;
                Intent consent = null;
                try {
                    token = GoogleAuthUtil.getToken(activity, SCOPE);
                } catch (UserRecoverableAuthException e) {
                    consent = e.getIntent();
                } catch (GoogleAuthException | IOException e) {
                    failure = e.getMessage();
                }
                // These are copied into finals so the main-thread runnable can capture them.
                final String receivedToken = token;
                final String failureMessage = failure;
                final Intent consentIntent = consent;
                FlipboardManager.instance.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is called first in every outcome, before the consent screen or any
                        // result.
                        callback.onConnectingDone();
                        // Only one branch runs, and consent wins. The failure message may be null
                        // when the exception carries none.
                        if (consentIntent != null) {
                            // The answer comes back through the activity's result with request
                            // 7737, and handleResult then asks again.
                            activity.startActivityForResult(consentIntent, 7737);
                        } else if (receivedToken != null) {
                            callback.onTokenReceived(resultCode, receivedToken);
                        } else {
                            callback.onSignInFailed(failureMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * The user has answered Google's screen: ask for the token again.
     */
    public void handleResult() {
        connect();
    }

    /**
     * The server has used the token: drop it, so the next sign-in gets a fresh one.
     */
    public void onToken(String token) {
        try {
            // A failure here is only logged; the caller is not told.
            GoogleAuthUtil.clearToken(activity, token);
        } catch (GoogleAuthException | IOException e) {
            Log.main.warning("Failed to clear the Google token: %-E", e);
        }
    }
}
