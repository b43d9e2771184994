package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;

/**
 * The people the user blocked.
 */
public class ManageBlockedUsersActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_blocked_users);
    }

    @Override
    public String getScreenName() {
        return "blocked_users";
    }
}
