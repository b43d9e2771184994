package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;

/**
 * Edits the user's profile.
 */
public class UpdateAccountActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_edit_profile);
    }

    @Override
    public String getScreenName() {
        return "edit_profile";
    }
}
