package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;

/**
 * Signs a user in with their e-mail and password.
 */
public class LoginActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_button);
    }

    @Override
    public String getScreenName() {
        return "login";
    }
}
