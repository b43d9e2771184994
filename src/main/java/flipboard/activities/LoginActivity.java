/*
 * Fills in a default e-mail when one is known and sends the typed credentials to the manager on
 * the button. The manager answers through a listener, whose work is moved to the main thread
 * before the progress dialog closes and the screen either finishes or shows the error.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.service.AccountError;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AudioEventListener;
import flipboard.util.FlipboardUtil;

/**
 * Signs a user in with their e-mail and password: the screen returns RESULT_OK once the server
 * knows them, or shows the server's error. In the first launch, signing in also ends it and opens
 * the user's home.
 */
public class LoginActivity extends FlipboardActivity {
    /**
     * The app the sign-in screens were opened from.
     */
    public enum LoginInitFrom {
        flipboard, briefing
    }

    /**
     * How the user signed in, as usage events report it.
     */
    public enum SignInMethod {
        flipboard, facebook, google, twitter, samsung, wechat
    }

    EditText emailView;
    EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setTitle(R.string.login_button);
        getToolbar().setTitle(R.string.login_button);
        emailView = (EditText) findViewById(R.id.login_email);
        passwordView = (EditText) findViewById(R.id.login_password);
        String defaultEmail = FlipboardUtil.getDefaultEmail(this);
        if (defaultEmail != null) {
            emailView.setText(defaultEmail);
        }
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    void login() {
        // A tap while a sign-in is already running is ignored, so repeated taps start no second
        // request or progress dialog.
        if (manager.isSigningIn()) {
            return;
        }
        progressDialogBuilder().setMessage(R.string.fl_account_progress_login).show();
        // The e-mail is trimmed but the password is sent exactly as typed, so leading or trailing
        // spaces stay part of it.
        manager.login(emailView.getText().toString().trim(), passwordView.getText().toString(), new AudioEventListener<FlipboardManager, FlipboardManager.CreateAccountMessage, Object>() {
            @Override
            public void onEvent(FlipboardManager sender, final FlipboardManager.CreateAccountMessage message, final Object data) {
                // The listener may be called off the main thread, and views, dialogs and the
                // result must be touched on it.
                sender.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (message == FlipboardManager.CreateAccountMessage.SUCCEEDED) {
                            // Only a sign-in started from the first launch marks it finished and
                            // opens the app's launch screen; a null launch intent just skips that
                            // start. The result then goes to whoever started this screen.
                            if (getIntent().getBooleanExtra("in_first_launch", false)) {
                                manager.markFirstRunComplete();
                                Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                if (home != null) {
                                    startActivity(home);
                                }
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The server's message is shown when the data is an AccountError;
                            // anything else, null included, gets the generic retry text.
                            String text = data instanceof AccountError ? ((AccountError) data).message : getString(R.string.please_try_again_later);
                            getMessageView().showMessage(R.drawable.progress_fail, text);
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getScreenName() {
        return "login";
    }
}
