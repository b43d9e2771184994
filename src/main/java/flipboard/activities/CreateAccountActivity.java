/*
 * Runs the account sign-up screen: the user either fills in email, password and full name, or taps
 * a provider button (Google, Facebook, Twitter, and conditionally "samsung" or "wechat") to create
 * an account from that provider's token. onCreate wires the form so that one shared text watcher
 * re-validates the fields and enables the create buttons only when all three fields pass. Every
 * creation path sends a request through FlipboardManager and gets its answer in an
 * AudioEventListener. That answer is posted to the UI thread, which dismisses the "progress"
 * dialog, sets a result intent chosen by initFrom, submits an exit usage event and finishes. The
 * ssoInProgress flag ties the lifecycle methods together: while it is set, onResume skips the
 * enter event and onPause skips the failed-exit event. onActivityResult sends each returning
 * request code to the matching handler: the Facebook account, GoogleSignInHelper, SamsungSso, or
 * the Twitter button.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.facebook.FacebookException;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.view.ViewClickEvent;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import flipboard.activities.LoginActivity.LoginInitFrom;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLEditText;
import flipboard.gui.FLTwitterLoginButton;
import flipboard.gui.TextWatcherAdapter;
import flipboard.gui.dialog.AlertDialogFragment;
import flipboard.gui.dialog.ProgressDialogFragment;
import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.AccountError;
import flipboard.service.CancellableRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.SamsungSso;
import flipboard.service.SettingsLoader;
import flipboard.service.SsoHelper;
import flipboard.service.User;
import flipboard.toolbox.AudioEventListener;
import flipboard.toolbox.ClipboardHelper;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.NoOpObserver;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.FlipboardUtil;
import flipboard.util.GoogleSignInHelper;
import flipboard.util.Log;
import flipboard.util.SignInCallback;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements SignInCallback so GoogleSignInHelper can report a token, a failure or a finished
 * connection back here; avatarUrls, used in onButtonClicked, is not declared here and comes from
 * ChooseAvatarActivity.
 */
public class CreateAccountActivity extends ChooseAvatarActivity implements SignInCallback {
    /**
     * When true, onCreate pre-fills the form with a random test address, a fixed password and a
     * fixed name.
     */
    public static boolean testMode = false;
    /**
     * Static handle to the live screen; it is set only at the end of a full onCreate and cleared
     * in onDestroy, so it stays null if onCreate returned early.
     */
    public static CreateAccountActivity instance = null;
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.create_account_edit_email)
    FLEditText editEmail;
    @Bind(R.id.create_account_edit_password)
    FLEditText editPassword;
    @Bind(R.id.create_account_edit_fullname)
    FLEditText editFullname;
    @Bind(R.id.action_bar_save_button)
    Button actionBarButton;
    @Bind(R.id.create_button)
    Button createButton;
    @Bind(R.id.create_account_login_link)
    View signInView;
    Log log = Log.getLog("create account");
    /**
     * Taken from "extra_invite"; it is handed to the Facebook fragment and put back into the
     * result intent on success when initFrom is flipboard.
     */
    String inviteCode;
    /**
     * Defaults to app and becomes firstlaunch when the intent sets "in_first_launch"; it decides
     * whether usage events use enter/exit with type "signup" or enter_signup/exit_signup.
     */
    UsageEvent.EventCategory usageCategory = UsageEvent.EventCategory.app;
    /**
     * Either flipboard or briefing. It picks the result intent on success (an invite code, or name
     * plus avatar), hides the Facebook button for briefing, and gates the SamsungSso button.
     */
    LoginInitFrom initFrom;
    /**
     * Holds the most recent progress dialog from onButtonClicked or
     * createFlipboardAccountWithToken; the token path dismisses through this field, so starting
     * another request replaces the reference.
     */
    ProgressDialogFragment progressDialog;
    /**
     * Created lazily by connectGoogle or ssoLogin with this activity as the callback;
     * onActivityResult checks it for null before use.
     */
    GoogleSignInHelper googleSignInHelper;
    SsoHelper ssoHelper;
    /**
     * Fragment added to android.R.id.content that runs Facebook authentication; after recreation
     * it is found again by that container id.
     */
    private FacebookAuthenticateFragment authFragment;
    /**
     * Receives the debounced clicks built in onCreate and passes the clicked view to ssoLogin,
     * which tells providers apart by view id.
     */
    private Action1<ViewClickEvent> ssoClickAction = new Action1<ViewClickEvent>() {
        @Override
        public void call(ViewClickEvent clickEvent) {
            ssoLogin(clickEvent.view());
        }
    };
    /*package*/ boolean ssoInProgress;
    /**
     * Set when the Facebook auth was cancelled; cleared on the next resume.
     */
    private boolean authCancelled;
    /**
     * Set when a Google request returns RESULT_CANCELED; the next onResume dismisses the
     * "connecting_google" dialog and clears both this flag and ssoInProgress.
     */
    private boolean googleConnecting = false;
    /**
     * Each of these three flags turns true the first time its field gains focus and is never
     * reset. updateFieldFocus passes them to isValid, so errors show only on fields the user has
     * visited.
     */
    boolean fullnameFocused;
    boolean emailFocused;
    boolean passwordFocused;
    /**
     * Turns each provider button into its stream of click events for the flatMap in onCreate.
     */
    private Func1<View, Observable<ViewClickEvent>> transformToClickEvent = new Func1<View, Observable<ViewClickEvent>>() {
        @Override
        public Observable<ViewClickEvent> call(final View clickView) {
            return RxView.clickEvents(clickView);
        }
    };
    /**
     * Kept as a field because onActivityResult forwards every request code it does not handle to
     * this button.
     */
    private FLTwitterLoginButton twitterButton;
    /**
     * From "extra_nav_from". Usage events report it as nav_from unless the origin is briefing, and
     * the sign-in link passes it on to LoginActivity.
     */
    private String navFrom;
    /**
     * Read from ssoHelper.isAvailable() only when ssoHelper is non-null; the "wechat" button is
     * shown only for the China edition when this is true.
     */
    private boolean wechatAvailable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate can already have finished the activity; returning here keeps the setup
        // from running on a finishing screen.
        if (isFinishing()) {
            return;
        }
        ConfigService service;
        ssoHelper = null;
        if (ssoHelper != null) {
            wechatAvailable = ssoHelper.isAvailable();
        }
        setContentView(R.layout.createaccount);
        ButterKnife.bind(this);

        // Default used when there is no intent; the intent block below overwrites it.
        initFrom = LoginInitFrom.flipboard;
        Intent intent = getIntent();
        if (intent != null) {
            inviteCode = intent.getStringExtra("extra_invite");
            usageCategory = intent.getBooleanExtra("in_first_launch", false) ?
                    UsageEvent.EventCategory.firstlaunch : UsageEvent.EventCategory.app;

            if (intent.getBooleanExtra("extra_initialized_from_briefing", false)) {
                initFrom = LoginInitFrom.briefing;
            } else {
                initFrom = LoginInitFrom.flipboard;
            }

            navFrom = intent.getStringExtra("extra_nav_from");
        }

        // Title and button text from the intent replace the layout defaults only when present.
        String title = intent.getStringExtra("extra_flipboard_signup_screen_title");
        if (title != null) {
            getToolbar().setTitle(title);
        }
        String buttonText = intent.getStringExtra("extra_flipboard_signup_screen_button_text");
        if (buttonText != null) {
            createButton.setText(buttonText);
        }

        // The Facebook button is hidden for the China edition or a briefing origin; the divider
        // check further down treats it as GONE.
        if (FlipboardManager.isChinaEdition || initFrom == LoginInitFrom.briefing) {
            findViewById(R.id.facebook_button).setVisibility(View.GONE);
        }

        /* switch to login activity */
        signInView.setVisibility(View.VISIBLE);
        // The sign-in link passes navFrom and the briefing flag to LoginActivity and finishes this
        // screen, so Back does not return to the form.
        signInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreateAccountActivity.this, LoginActivity.class);
                intent.putExtra("extra_nav_from", navFrom);
                intent.putExtra("extra_initialized_from_briefing", initFrom == LoginInitFrom.briefing);
                startActivity(intent);
                finish();
            }
        });

        // The SamsungSso button appears only when three conditions hold: the origin is briefing,
        // SamsungSso.available is true, and the package "com.osp.app.signin" is installed.
        if (initFrom == LoginInitFrom.briefing) {
            if (SamsungSso.available) {
                if (ClipboardHelper.isPackageInstalled(this, "com.osp.app.signin")) {
                    Button samsungButton = (Button) findViewById(R.id.samsung_button);
                    // The three leading spaces matter: the ImageSpan covers character 0 to 1 and
                    // draws the icon there, which leaves two spaces between icon and label. Every
                    // provider button below uses the same pattern.
                    String samsungString = "   " + getString(R.string.sso_sign_up_with_samsung_button);
                    SpannableString spanString = new SpannableString(samsungString);
                    spanString.setSpan(new ImageSpan(this.getApplicationContext(), R.drawable.icon_inside_button_samsung, 0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    samsungButton.setText(spanString);
                    samsungButton.setVisibility(View.VISIBLE);
                    samsungButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SamsungSso.signIn(CreateAccountActivity.this);
                        }
                    });
                }
            }
        }

        // In right-to-left layouts the action bar button is moved to the left; the cast expects
        // the button to sit directly in a Toolbar.
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) actionBarButton.getLayoutParams();
        if (FlipboardUtil.isRtl()) {
            params.gravity = Gravity.LEFT;
            actionBarButton.setLayoutParams(params);
        }

        // The email field is pre-filled only when the helper finds a default address.
        String defaultEmail = FlipboardUtil.getDefaultEmail(this);
        if (defaultEmail != null) {
            editEmail.setText(defaultEmail);
        }

        // Shared by all three fields, so any edit re-shows errors on visited, unfocused fields and
        // recomputes whether the create buttons are enabled.
        TextWatcher watcher = new TextWatcherAdapter() {
            @Override
            public final void afterTextChanged(Editable s) {
                updateFieldFocus();
                updateButtonState();
            }
        };
        editEmail.addTextChangedListener(watcher);
        editEmail.addValidator(new METValidator("") {

            @Override
            public boolean isValid(CharSequence text, boolean isEmpty) {
                if (text.length() == 0) {
                    errorMessage = getString(R.string.fl_account_reason_required);
                    return false;
                }

                String trimmed = text.toString().trim();
                int atIndex = trimmed.indexOf('@');
                if (atIndex > 0) {
                    int dotIndex = trimmed.lastIndexOf('.');
                    // The pre-increment changes atIndex itself, so the dot must come at least two
                    // places after '@'; "a@.co" fails because its dot index 2 is not greater than
                    // 2.
                    if (dotIndex > ++atIndex && dotIndex < trimmed.length() - 2) {
                        return true;
                    }
                }

                errorMessage = getString(R.string.fl_account_reason_invalid_email);
                return false;
            }

        });

        editPassword.addTextChangedListener(watcher);
        // The password is checked untrimmed: empty gives "required", and fewer than 6 characters
        // gives the minimum-length message. "12345" fails and "123456" passes.
        editPassword.addValidator(new METValidator("") {

            @Override
            public boolean isValid(CharSequence text, boolean isEmpty) {
                if (text.length() == 0) {
                    errorMessage = getString(R.string.fl_account_reason_required);
                    return false;
                } else if (text.length() < 6) {
                    errorMessage = getString(R.string.password_minimum_length_info);
                    return false;
                }
                return true;
            }

        });
        editFullname.addTextChangedListener(watcher);
        // The full name must be 1 to 64 characters, counted before trimming; onButtonClicked trims
        // it before sending.
        editFullname.addValidator(new METValidator("") {

            @Override
            public boolean isValid(CharSequence text, boolean isEmpty) {
                if (text.length() == 0) {
                    errorMessage = getString(R.string.fl_account_reason_required);
                    return false;
                } else if (text.length() > 64) {
                    errorMessage = getString(R.string.fl_account_reason_too_long);
                    return false;
                }
                return true;
            }

        });

        // Google login button
        FLButton googleButton = (FLButton) findViewById(R.id.google_plus_sign_in_button);
        // The label fills the sso_create_with_service_button format with the "google" string. The
        // button is hidden for the China edition, and again later when Play services are not
        // available.
        googleButton.setEnabled(true);
        String googleService = googleButton.getContext().getString(R.string.google);
        googleService = Format.format(getString(R.string.sso_create_with_service_button), googleService);
        String googleString = "   " + googleService;
        SpannableString spanString = new SpannableString(googleString);
        spanString.setSpan(new ImageSpan(this.getApplicationContext(), R.drawable.icon_inside_button_googleplus, 0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        googleButton.setText(spanString);
        if (FlipboardManager.isChinaEdition) {
            googleButton.setVisibility(View.GONE);
        }

        // Facebook login button
        FLButton facebookButton = (FLButton) findViewById(R.id.facebook_button);
        service = manager.getService("facebook");
        // The config service's display name is used, falling back to "facebook" when the service
        // or its displayName is null; Twitter below does the same.
        String fbName = service != null && service.displayName() != null ? service.displayName() : "facebook";
        fbName = Format.format(getString(R.string.sso_create_with_service_button), fbName);
        fbName = "   " + fbName;
        spanString = new SpannableString(fbName);
        spanString.setSpan(new ImageSpan(this.getApplicationContext(), R.drawable.icon_inside_button_facebook, 0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        facebookButton.setText(spanString);

        // Twitter login button
        twitterButton = (FLTwitterLoginButton) findViewById(R.id.twitter_button);
        // A successful Twitter login is turned into a query-style token carrying the oauth token,
        // its secret, the user id and the screen name. That token goes through
        // createFlipboardAccountWithToken under provider "twitter"; a failure leaves the form
        // open.
        twitterButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                TwitterAuthToken token = session.getAuthToken();
                String twitterToken = String.format("oauth_token=%s&oauth_token_secret=%s&user_id=%d&screen_name=%s",
                        token.token, token.secret, session.getUserId(), session.getUserName());
                createFlipboardAccountWithToken("twitter", twitterToken, null);
            }

            @Override
            public void failure(TwitterException e) {
                // stay on the login UI
            }
        });
        service = manager.getService("twitter");
        String twitterName = service != null && service.displayName() != null ? service.displayName() : "twitter";
        twitterName = Format.format(getString(R.string.sso_create_with_service_button), twitterName);
        twitterName = "   " + twitterName;
        spanString = new SpannableString(twitterName);
        spanString.setSpan(new ImageSpan(this.getApplicationContext(), R.drawable.icon_inside_button_twitter, 0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        twitterButton.setText(spanString);
        // Twitter is hidden for the China edition, or when both the manager's twitterEnabled and
        // the app config's TwitterSSOEnabled are false.
        if (FlipboardManager.isChinaEdition || (!FlipboardManager.instance.twitterEnabled && !FlipboardManager.instance.getAppConfig().TwitterSSOEnabled)) {
            twitterButton.setVisibility(View.GONE);
        } else {
            twitterButton.setVisibility(View.VISIBLE);
        }

        final FLButton wechatButton = (FLButton) findViewById(R.id.wechat_button);
        String wechatService = wechatButton.getContext().getString(R.string.wechat);
        wechatService = Format.format(getString(R.string.sso_create_with_service_button), wechatService);
        String wechatString = "   " + wechatService;
        SpannableString wechatSpanString = new SpannableString(wechatString);
        wechatSpanString.setSpan(new ImageSpan(this.getApplicationContext(), R.drawable.icon_inside_button_wechat, 0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wechatButton.setText(wechatSpanString);
        // A tap hands the login to ssoHelper; the resulting flow is not handled in this class.
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start wechat login sdk.
                ssoHelper.login();
            }
        });
        if (!FlipboardManager.isChinaEdition || !wechatAvailable) {
            wechatButton.setVisibility(View.GONE);
        }

        // If no sso buttons are shown, hide separator above.
        if (facebookButton.getVisibility() == View.GONE && googleButton.getVisibility() == View.GONE &&
                twitterButton.getVisibility() == View.GONE && wechatButton.getVisibility() == View.GONE) {
            // The divider stays only while at least one of the four provider buttons is visible at
            // this point.
            findViewById(R.id.sign_in_divider).setVisibility(View.GONE);
        }

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        Context applicationContext = getApplicationContext();
        // Any status other than 0, which is ConnectionResult.SUCCESS in Google Play services,
        // hides the Google button.
        if (availability.isGooglePlayServicesAvailable(applicationContext) != 0) {
            googleButton.setVisibility(View.GONE);
        }

        // Keeps the soft keyboard hidden when the screen opens, even though the email field may be
        // pre-filled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        FragmentManager fm = getSupportFragmentManager();
        // On a fresh start the Facebook fragment is created and added; after recreation the
        // existing one is looked up and given the usage category and origin again, which it does
        // not keep. The callback must be reattached either way.
        if (savedInstanceState == null) {
            Bundle fragmentArgs = new Bundle();
            // The fragment gets the CREATE_FLIPBOARD_ACCOUNT action and the invite code under the
            // key "invteString", spelled as it stands.
            fragmentArgs.putSerializable("fragmentAction", FacebookAuthenticateFragment.FragmentAction.CREATE_FLIPBOARD_ACCOUNT);
            fragmentArgs.putString("invteString", inviteCode);
            authFragment = new FacebookAuthenticateFragment();
            authFragment.setArguments(fragmentArgs);
            authFragment.usageCategory = usageCategory;
            authFragment.initFrom = initFrom;
            fm.beginTransaction().add(android.R.id.content, authFragment)
                    .commit();
        } else {
            // The cast expects the fragment in android.R.id.content to be the Facebook fragment
            // added on the first start.
            authFragment = (FacebookAuthenticateFragment) fm.findFragmentById(android.R.id.content);
            authFragment.usageCategory = usageCategory;
            authFragment.initFrom = initFrom;
        }
        authFragment.callback = new FacebookAuthenticateFragment.Callback() {
            @Override
            public void onStartLoading() {
                // This dialog's cancel button only dismisses it; unlike the email path, no request
                // is cancelled.
                final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
                progressDialog.setMessage(R.string.fl_account_progress_create);
                progressDialog.listener = new SafeDialogFragment() {
                    @Override
                    public void onNegativeClicked(DialogFragment t) {
                        // User cancelled login request.
                        progressDialog.dismiss();
                    }
                };
                progressDialog.show(getSupportFragmentManager(), "progress");
            }

            @Override
            public void onStopLoading(boolean successful) {
                // On success the dialog is left showing.
                if (!successful) {
                    ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("progress");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onAuthenticationSuccess(String userId) {
                // A flipboard origin returns the invite code. A briefing origin reloads the
                // account and returns its name and avatar, with the avatar null when userInfo is
                // missing.
                if (initFrom == LoginInitFrom.flipboard) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("extra_invite", inviteCode));
                } else if (initFrom == LoginInitFrom.briefing) {
                    manager.loadAccount();
                    Account account = manager.user.getAccount("flipboard");
                    String username = account.getName();
                    String avatar = account.userInfo != null ? account.userInfo.getProfileImage() : null;
                    Intent intent = new Intent();
                    intent.putExtra("name", username);
                    intent.putExtra("avatar", avatar);
                    setResult(Activity.RESULT_OK, intent);
                }
            }

            // Failures carrying a FacebookException, and the token-level success below, are
            // ignored by this screen.
            @Override
            public void onAuthenticationFail(FacebookException e) {
            }

            @Override
            public void onAuthenticationFail(String errorMessage) {
                SettingsLoader.showErrorDialog(CreateAccountActivity.this, getString(R.string.createaccount_failed_title), errorMessage, true);
            }

            @Override
            public void onAuthenticationSuccess(String userId, String authToken, String tokenSecret) {
            }

            @Override
            public void onCreatedFlipboardAccount(String userId) {
                if (initFrom == LoginInitFrom.flipboard) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("extra_invite", inviteCode));
                } else if (initFrom == LoginInitFrom.briefing) {
                    manager.loadAccount();
                    Account account = manager.user.getAccount("flipboard");
                    String username = account.getName();
                    String avatar = account.userInfo != null ? account.userInfo.getProfileImage() : null;
                    Intent intent = new Intent();
                    intent.putExtra("name", username);
                    intent.putExtra("avatar", avatar);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        };

        // The test address is "null+" plus seven digits from randomDigits, so repeated runs rarely
        // collide.
        if (testMode) {
            editEmail.setText("null+" + randomDigits() + "@test.example");
            editPassword.setText("password");
            editFullname.setText("Test Account");
        }

        if (FlipboardUtil.isRtl()) {
            editPassword.setGravity(Gravity.RIGHT);
            editEmail.setGravity(Gravity.RIGHT);
            editFullname.setGravity(Gravity.RIGHT);
        }

        // The Google helper is prepared early only on devices that are not low-end and are online;
        // otherwise ssoLogin creates it on the first tap.
        if (!FlipboardUtil.isLowEnd() && NetworkManager.instance.isOnline()) {
            connectGoogle();
        }

        // The Google, Facebook and Twitter clicks are merged and debounced by 500 ms, so only the
        // last click in a quiet 500 ms window reaches ssoLogin and a double tap starts one flow.
        // ssoLogin acts only on the Google and Facebook ids.
        Observable.from(new View[]{googleButton, facebookButton, twitterButton})
                .flatMap(transformToClickEvent)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .doOnNext(ssoClickAction)
                .subscribe(new NoOpObserver());
        // The static instance is set only after setup has finished; onDestroy clears it.
        instance = this;
    }

    /**
     * Google: marks ssoInProgress, shows the "connecting_google" dialog and connects; results
     * return through onTokenReceived, onSignInFailed or onConnectingDone. Facebook: if the clock
     * is not set, only an alert is shown and ssoInProgress stays false; otherwise the fragment
     * starts authentication.
     */
    public void ssoLogin(View from) {
        if (from.getId() == R.id.google_plus_sign_in_button) {
            ssoInProgress = true;
            if (googleSignInHelper == null) {
                googleSignInHelper = new GoogleSignInHelper(this, 1, this);
            }
            SettingsLoader.showProgressDialog(this, getResources().getString(R.string.google_sign_in_progress_connecting), "connecting_google");
            googleSignInHelper.connect();
        } else if (from.getId() == R.id.facebook_button) {
            if (!FlipboardApplication.instance.isClockSet()) {
                // Facebook is not ready; tell the user the date is not set.
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setPositiveButton(R.string.ok_button);
                dialog.setMessage(R.string.date_not_set);
                dialog.show(getSupportFragmentManager(), "date");
            } else {
                ssoInProgress = true;
                authFragment.startAuthentication();
            }
        }
    }

    /**
     * Makes Google sign-in ready before its button is tapped.
     */
    void connectGoogle() {
        // Only creates the helper; no connection is started until ssoLogin calls connect.
        if (googleSignInHelper == null) {
            googleSignInHelper = new GoogleSignInHelper(this, 1, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it never points at a destroyed screen.
        instance = null;
        updateButtonState();
    }

    @OnFocusChange({R.id.create_account_edit_fullname, R.id.create_account_edit_password, R.id.create_account_edit_email})
    void editTextFocusChanged(FLEditText view, boolean hasFocus) {
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.create_account_edit_fullname:
                    fullnameFocused = true;
                    break;

                case R.id.create_account_edit_email:
                    emailFocused = true;
                    break;

                case R.id.create_account_edit_password:
                    editPassword.setHelperText(null);
                    passwordFocused = true;
                    break;
            }
            updateFieldFocus();
        }
    }

    @OnClick({R.id.action_bar_save_button, R.id.create_button})
    void onButtonClicked() {
        // Ignored while a sign-in is already running in the manager.
        if (manager.isSigningIn()) {
            return;
        }

        // The password is sent as typed; email and name are trimmed, and an empty value becomes
        // null.
        String password = editPassword.getText().toString();
        String email = editEmail.getText().toString().trim();
        String fullname = editFullname.getText().toString().trim();

        String emailOrNull = email.isEmpty() ? null : email;
        String realName = fullname.isEmpty() ? null : fullname;

        // The request is stored only after createAccount returns, so pressing cancel before that
        // just dismisses the dialog.
        final AtomicReference<CancellableRequest> reference = new AtomicReference<CancellableRequest>();
        progressDialog = new ProgressDialogFragment();
        progressDialog.setMessage(R.string.fl_account_progress_create);
        progressDialog.listener = new SafeDialogFragment() {
            @Override
            public final void onNegativeClicked(DialogFragment t) {
                if (reference.get() != null) {
                    reference.get().cancel();
                }
                t.dismiss();
            }
        };
        progressDialog.show(getSupportFragmentManager(), "progress");

        // The manager calls back as sender with a CreateAccountMessage; all UI work is posted to
        // the UI thread.
        AudioEventListener listener = new AudioEventListener() {
            @Override
            public final void onEvent(Object sender, final Object event, final Object data) {
                final FlipboardManager flipboardManager = (FlipboardManager) sender;
                final FlipboardManager.CreateAccountMessage message = (FlipboardManager.CreateAccountMessage) event;
                flipboardManager.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (message) {
                            case SUCCEEDED:
                                DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("progress");
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                if (initFrom == LoginInitFrom.flipboard) {
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("extra_invite", inviteCode));
                                } else if (initFrom == LoginInitFrom.briefing) {
                                    // For a briefing origin the account is reloaded and
                                    // "briefing_default" first-run sections are added. An
                                    // IOException is only logged, and the success flow continues.
                                    flipboardManager.loadAccount();
                                    User user = FlipboardManager.instance.user;
                                    try {
                                        user.addFirstRunSections(FlipboardManager.instance.loadFirstLaunchConfig(), 0, "briefing_default");
                                    } catch (IOException e) {
                                        Log.main.error("%-E", e);
                                    }

                                    Account account = FlipboardManager.instance.user.getAccount("flipboard");
                                    String username = account.getName();
                                    String avatar = account.userInfo != null ? account.userInfo.getProfileImage() : null;
                                    Intent intent = new Intent();
                                    intent.putExtra("name", username);
                                    intent.putExtra("avatar", avatar);
                                    setResult(Activity.RESULT_OK, intent);
                                }
                                submitExitEvent(1, LoginActivity.SignInMethod.flipboard, usageCategory, initFrom);
                                // Setting ssoInProgress before finish stops onPause from also
                                // submitting a failed exit event.
                                ssoInProgress = true;
                                finish();
                                break;
                            case FAILED_WITH_MESSAGE:
                            case FAILED:
                                String serverMessage = (String) data;
                                DialogFragment progressDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("progress");
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // The server text is shown only for FAILED_WITH_MESSAGE with
                                // non-null data; otherwise the generic title is shown. Either way
                                // the screen stays open for another try.
                                if (serverMessage != null && message == FlipboardManager.CreateAccountMessage.FAILED_WITH_MESSAGE) {
                                    getMessageView().showMessage(R.drawable.progress_fail, serverMessage);
                                } else {
                                    getMessageView().showMessage(R.drawable.progress_fail, getResources().getString(R.string.createaccount_failed_title));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };

        // The first entry of the inherited avatar array is sent as the avatar.
        String avatarUrl = avatarUrls[0];
        reference.set(manager.createAccount(password, emailOrNull, realName, avatarUrl, initFrom.name(), listener));
    }

    final void updateButtonState() {
        // Both create buttons share one state: enabled only when all three fields pass
        // isValid(false).
        boolean enabled = editPassword.isValid(false) && editEmail.isValid(false) && editFullname.isValid(false);
        createButton.setEnabled(enabled);
        actionBarButton.setEnabled(enabled);
        if (enabled) {
            createButton.setBackgroundResource(R.drawable.paperbutton_done);
            createButton.setTextAppearance(this, R.style.FLPaperButtonDone);
            // The typeface is set after setTextAppearance so the app typeface is applied last.
            createButton.setTypeface(FlipboardManager.instance.typeface);
            actionBarButton.setTextColor(getResources().getColor(R.color.text_white));
        } else {
            createButton.setBackgroundResource(R.drawable.paperbutton_default);
            createButton.setTextAppearance(this, R.style.FLPaperButtonDefault);
            createButton.setTypeface(FlipboardManager.instance.typeface);
            actionBarButton.setTextColor(getResources().getColor(R.color.text_lightgray));
        }
    }

    /**
     * Each unfocused field is re-validated with its visited flag; the field being edited is
     * skipped so errors do not flash while typing.
     */
    final void updateFieldFocus() {
        if (!editFullname.isFocused()) {
            editFullname.isValid(fullnameFocused);
        }
        if (!editEmail.isFocused()) {
            editEmail.isValid(emailFocused);
        }
        if (!editPassword.isFocused()) {
            editPassword.isValid(passwordFocused);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports entering the screen unless an SSO flow or a finished creation is in progress.
        // nav_from is navFrom, or "briefing" for a briefing origin.
        if (!ssoInProgress) {
            UsageEvent event;
            if (usageCategory == UsageEvent.EventCategory.firstlaunch) {
                event = UsageEvent.create(UsageEvent.EventAction.enter, usageCategory);
                event.set(UsageEvent.CommonEventData.type, "signup");
            } else {
                event = UsageEvent.create(UsageEvent.EventAction.enter_signup, usageCategory);
            }

            String reportedNavFrom = navFrom;
            if (initFrom == LoginInitFrom.briefing) {
                reportedNavFrom = initFrom.name();
            }
            event.set(UsageEvent.CommonEventData.nav_from, reportedNavFrom);

            event.submit();
        }

        // The flags are cleared after the enter check, so returning from a cancelled flow sends no
        // enter event, but later resumes do.
        if (authCancelled) {
            ssoInProgress = false;
            authCancelled = false;
        }

        if (googleConnecting) {
            SettingsLoader.dismissDialog(this, "connecting_google");
            googleConnecting = false;
            ssoInProgress = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the form is reported as an exit with success 0, with no method, unless a
        // provider flow or a creation is under way.
        if (!ssoInProgress) {
            submitExitEvent(0, null, usageCategory, initFrom);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 7738 with RESULT_OK, the "facebook" account's user id is used to create
        // the account; if that account is missing, the screen finishes. Any other result marks
        // authCancelled for onResume.
        if (requestCode == 7738) {
            if (resultCode == RESULT_OK) {
                Account facebookAccount = manager.user.getAccount("facebook");
                if (facebookAccount == null) {
                    finish();
                } else {
                    String userid = facebookAccount.userInfo.userid;
                    AudioEventListener listener = new AudioEventListener() {
                        @Override
                        public final void onEvent(Object source, Object message, final Object data) {
                            final FlipboardManager.CreateAccountMessage msg = (FlipboardManager.CreateAccountMessage) message;
                            FlipboardManager.instance.postOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success it returns the invite code, reports the facebook
                                    // method and finishes; any other message shows a try-again
                                    // error dialog.
                                    if (msg == FlipboardManager.CreateAccountMessage.SUCCEEDED) {
                                        setResult(Activity.RESULT_OK, new Intent().putExtra("extra_invite", inviteCode));
                                        submitExitEvent(1, signInMethodFor("facebook"), usageCategory, initFrom);
                                        ssoInProgress = true;
                                        finish();
                                    } else {
                                        SettingsLoader.showErrorDialog(CreateAccountActivity.this, getString(R.string.createaccount_failed_title),
                                                getString(R.string.please_try_again_later), true);
                                    }
                                }
                            });
                        }
                    };
                    if ("facebook".equals("facebook")) {
                        FlipboardManager.instance.createFacebookAccount(userid, initFrom.name(), listener);
                    } else {
                        FlipboardManager.instance.createSsoAccount("facebook", null, null, initFrom.name(), listener);
                    }
                }
            } else {
                authCancelled = true;
            }

        } else if (requestCode == 7737 && resultCode == RESULT_OK) {
            // With RESULT_OK, request code 7737 runs handleResult on a background thread while
            // 9000 runs it on the current thread; both require the helper to exist.
            if (googleSignInHelper != null) {
                FlipboardManager.instance.runInBackground("CreateAccountActivity:onActivityResult", new Runnable() {
                    @Override
                    public void run() {
                        googleSignInHelper.handleResult();
                    }
                });
            }
        } else if (requestCode == 9000 && resultCode == RESULT_OK) {
            if (googleSignInHelper != null) {
                googleSignInHelper.handleResult();
            }

            // user canceled.
        } else if (requestCode == 9000 && resultCode == RESULT_CANCELED) {
            // Either Google request code with RESULT_CANCELED makes the next onResume dismiss the
            // connecting dialog and clear ssoInProgress.
            googleConnecting = true;
        } else if (requestCode == 7737 && resultCode == RESULT_CANCELED) {
            googleConnecting = true;
        } else if (requestCode == 100) {
            // SamsungSso.handleAgreement runs only for RESULT_OK with "is_agree_to_disclaimer" set
            // to true.
            if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_agree_to_disclaimer", false)) {
                SamsungSso.handleAgreement(this);
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                String accessToken = data.getStringExtra("access_token");
                String apiServerUrl = data.getStringExtra("api_server_url");
                if (apiServerUrl != null && !apiServerUrl.startsWith("http")) {
                    apiServerUrl = "https://" + apiServerUrl;
                }
                createFlipboardAccountWithToken("samsung", accessToken, apiServerUrl);
            }
        } else {
            // Every other request code, including the Twitter SDK's login result, goes to the
            // Twitter button.
            twitterButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * convert account type to sign in method
     */
    static LoginActivity.SignInMethod signInMethodFor(String service) {
        // The service argument must be non-null because equals is called on it; any name not
        // listed maps to the flipboard method.
        if (service.equals("facebook")) {
            return LoginActivity.SignInMethod.facebook;
        }
        if (service.equals("googleplus")) {
            return LoginActivity.SignInMethod.google;
        }
        if (service.equals("twitter")) {
            return LoginActivity.SignInMethod.twitter;
        }
        if (service.equals("samsung")) {
            return LoginActivity.SignInMethod.samsung;
        }
        if (service.equals("wechat")) {
            return LoginActivity.SignInMethod.wechat;
        }
        return LoginActivity.SignInMethod.flipboard;
    }

    private void createFlipboardAccountWithToken(final String provider, final String token, final String apiServer) {
        // Must be called on the main thread; onTokenReceived posts here for that reason.
        FlipboardManager.checkMainThread("CreateAccountActivity:tryCreateSSOFlipboardAccountWithToken");

        final AtomicReference<CancellableRequest> reference = new AtomicReference<CancellableRequest>();
        progressDialog = new ProgressDialogFragment();
        progressDialog.setMessage(R.string.fl_account_progress_create);
        // Pressing cancel stops the stored request if createSsoAccount has already returned it,
        // then dismisses the dialog.
        progressDialog.listener = new SafeDialogFragment() {
            @Override
            public final void onNegativeClicked(DialogFragment t) {
                if (reference.get() != null) {
                    reference.get().cancel();
                }
                t.dismiss();
            }
        };
        progressDialog.show(getSupportFragmentManager(), "progress");

        AudioEventListener listener = new AudioEventListener() {
            @Override
            public final void onEvent(Object source, Object message, final Object data) {
                final FlipboardManager.CreateAccountMessage msg = (FlipboardManager.CreateAccountMessage) message;
                FlipboardManager.instance.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });

                if (provider.equals("googleplus")) {
                    // For "googleplus" the helper is given the token on the listener's thread,
                    // before the result is handled on the UI thread.
                    googleSignInHelper.onToken(token);
                }

                FlipboardManager.instance.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == FlipboardManager.CreateAccountMessage.SUCCEEDED) {

                            if (initFrom == LoginInitFrom.flipboard) {
                                setResult(Activity.RESULT_OK, new Intent().putExtra("extra_invite", inviteCode));
                            } else if (initFrom == LoginInitFrom.briefing) {
                                manager.loadAccount();
                                Account account = FlipboardManager.instance.user.getAccount("flipboard");
                                String username = account.getName();
                                String avatar = account.userInfo != null ? account.userInfo.getProfileImage() : null;
                                Intent intent = new Intent();
                                intent.putExtra("name", username);
                                intent.putExtra("avatar", avatar);
                                setResult(Activity.RESULT_OK, intent);
                            }

                            // The exit event records the provider's method through
                            // signInMethodFor, for example "twitter" gives the twitter method.
                            LoginActivity.SignInMethod method = signInMethodFor(provider);
                            submitExitEvent(1, method, usageCategory, initFrom);
                            ssoInProgress = true;
                            finish();
                        } else {
                            // On failure, data is expected to be an AccountError. Without a
                            // message, a generic try-again dialog is shown.
                            AccountError error = (AccountError) data;
                            final String errorTitle = getString(R.string.createaccount_failed_title);
                            if (error != null && error.message != null) {
                                // Code 1101 gets its own dialog offering login, shown only while
                                // resumed, and it first replaces any dialog tagged "tag_error".
                                // Choosing login sets result 102 with extra "result" 101 and
                                // finishes.
                                if (error.code == 1101) {
                                    final String reason = error.message;
                                    FlipboardManager.instance.postOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (resumed) {
                                                DialogFragment existingAlert = (DialogFragment) getSupportFragmentManager().findFragmentByTag("tag_error");
                                                if (existingAlert != null) {
                                                    existingAlert.dismiss();
                                                }
                                                AlertDialogFragment confirmDialog = new AlertDialogFragment();
                                                confirmDialog.title = errorTitle;
                                                confirmDialog.message = reason;
                                                confirmDialog.setPositiveButton(R.string.login_button);
                                                confirmDialog.setNegativeButton(R.string.cancel_button);
                                                confirmDialog.listener = new SafeDialogFragment() {
                                                    @Override
                                                    public final void onPositiveClicked(DialogFragment t) {
                                                        Activity act = t.getActivity();
                                                        if (act != null) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("result", 101);
                                                            setResult(102, intent);
                                                            act.finish();
                                                        }
                                                    }
                                                };
                                                confirmDialog.show(getSupportFragmentManager(), "tag_error");
                                            }
                                        }
                                    });
                                } else {
                                    SettingsLoader.showErrorDialog(CreateAccountActivity.this, errorTitle, error.message, true);
                                }
                            } else {
                                String errorMessage = getString(R.string.please_try_again_later);
                                SettingsLoader.showErrorDialog(CreateAccountActivity.this, errorTitle, errorMessage, true);
                            }
                        }
                    }
                });
            }
        };

        reference.set(FlipboardManager.instance.createSsoAccount(provider, token, apiServer, initFrom.name(), listener));
    }

    @Override
    public final void onTokenReceived(int resultCode, final String token) {
        // Google may report the token off the main thread, so the creation step is posted to the
        // UI thread.
        FlipboardManager.instance.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                createFlipboardAccountWithToken("googleplus", token, null);
            }
        });
    }

    @Override
    public final void onSignInFailed(String errorMessage) {
        final String errorTitle = getString(R.string.createaccount_failed_title);
        // The error dialog is shown only while resumed; ssoInProgress is cleared either way so
        // later pauses and resumes report usage again.
        if (resumed) {
            SettingsLoader.showErrorDialog(this, errorTitle, errorMessage, true);
        }
        ssoInProgress = false;
    }

    @Override
    public final String getScreenName() {
        return "account_create";
    }

    @Override
    public final void onConnectingDone() {
        // Closes the dialog that ssoLogin opened under the "connecting_google" tag.
        SettingsLoader.dismissDialog(this, "connecting_google");
    }

    /**
     * Builds a seven-character string in which each digit comes from nextInt(9), so each is 0 to
     * 8, for example "0518273".
     */
    private static String randomDigits() {
        String s = "";
        Random rand = new Random();
        for (int i = 0; i < 7; i++) {
            s += rand.nextInt(9);
        }
        return s;
    }

    /**
     * submit exit event
     *
     * @param success 0 is failed to sign in, 1 is sign in successfully
     * @param method  sign in method
     */
    public final void submitExitEvent(int success, LoginActivity.SignInMethod method, UsageEvent.EventCategory category, LoginInitFrom from) {
        UsageEvent event;
        if (category == UsageEvent.EventCategory.firstlaunch) {
            event = UsageEvent.create(UsageEvent.EventAction.exit, category);
            event.set(UsageEvent.CommonEventData.type, "signup");
        } else {
            event = UsageEvent.create(UsageEvent.EventAction.exit_signup, category);
        }
        event.set(UsageEvent.CommonEventData.success, success);

        String reportedNavFrom = navFrom;
        if (from == LoginInitFrom.briefing) {
            reportedNavFrom = from.name();
        }
        event.set(UsageEvent.CommonEventData.nav_from, reportedNavFrom);
        if (method != null) {
            event.set(UsageEvent.CommonEventData.method, method);
        }
        event.submit();
    }

}
