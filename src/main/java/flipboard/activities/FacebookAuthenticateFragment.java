/*
 * Facebook sign-in fragment for the create-account flow. onCreate sets up the Facebook SDK and a
 * login callback, and startAuthentication opens the login. The result, forwarded through
 * onActivityResult, reaches createAccount, which asks FlipboardManager to create an account from
 * the Facebook token. Every step is reported to callback, so callback and initFrom must be set
 * before startAuthentication. The host activity must be a CreateAccountActivity, which is closed
 * once the account exists.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import flipboard.activities.LoginActivity.LoginInitFrom;
import flipboard.app.R;
import flipboard.service.AccountError;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AudioEventListener;
import flipboard.toolbox.usage.UsageEvent;

import java.util.Arrays;

/**
 * A fragment without a view that signs in with Facebook and then creates the app account from the
 * Facebook token, telling the callback each step; a created account closes the sign-up screen.
 */
public class FacebookAuthenticateFragment extends Fragment {
    public enum FragmentAction {
        CREATE_FLIPBOARD_ACCOUNT
    }

    public interface Callback {
        void onStartLoading();

        void onStopLoading(boolean successful);

        void onAuthenticationSuccess(String userId);

        void onAuthenticationSuccess(String userId, String authToken, String tokenSecret);

        void onAuthenticationFail(FacebookException e);

        void onAuthenticationFail(String errorMessage);

        void onCreatedFlipboardAccount(String userId);
    }

    public UsageEvent.EventCategory usageCategory;
    public LoginInitFrom initFrom;
    public Callback callback;
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialized before LoginManager is used; this runs only when it is not
        // initialized yet.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                createAccount(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancelled login just ends loading as failed, with no error message.
                callback.onStopLoading(false);
            }

            @Override
            public void onError(FacebookException e) {
                callback.onAuthenticationFail(e);
            }
        });
    }

    public void startAuthentication() {
        try {
            // Asks for the read permissions public_profile and email; the outcome arrives later
            // through onActivityResult, not from this call.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        } catch (FacebookException e) {
            callback.onAuthenticationFail(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the callback registered in onCreate never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    void createAccount(AccessToken token) {
        final String userId = token.getUserId();
        // The Facebook user id is reported before the account request starts, so success here only
        // means the Facebook sign-in worked.
        callback.onAuthenticationSuccess(userId);
        callback.onStartLoading();
        // No token secret is sent, and initFrom's enum name is passed as the source, so initFrom
        // must be non-null.
        FlipboardManager.instance.createSsoAccount("facebook", token.getToken(), null, initFrom.name(), new AudioEventListener<FlipboardManager, FlipboardManager.CreateAccountMessage, Object>() {
            @Override
            public void onEvent(FlipboardManager manager, final FlipboardManager.CreateAccountMessage message, final Object data) {
                // The manager's event may arrive off the UI thread, so the handling is posted back
                // to it.
                manager.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CreateAccountActivity activity = (CreateAccountActivity) getActivity();
                        // A null activity means the fragment was detached before the answer came;
                        // nothing is reported then.
                        if (activity == null) {
                            return;
                        }
                        if (message == FlipboardManager.CreateAccountMessage.SUCCEEDED) {
                            callback.onStopLoading(true);
                            callback.onCreatedFlipboardAccount(userId);
                            activity.submitExitEvent(1, LoginActivity.SignInMethod.facebook, usageCategory, initFrom);
                            activity.finish();
                        } else {
                            callback.onStopLoading(false);
                            // The failure text comes from the AccountError when data is one, and
                            // otherwise from the generic try-again string.
                            callback.onAuthenticationFail(data instanceof AccountError ? ((AccountError) data).message : getString(R.string.please_try_again_later));
                        }
                    }
                });
            }
        });
    }
}
