/*
 * Fills the content view with a ProfileFragmentScrolling, added only on a first start; after a
 * recreation the fragment manager restores the earlier one, and adding again would stack a copy.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.gui.section.ProfileFragmentScrolling;

/**
 * The profile tab's screen: hosts ProfileFragmentScrolling.
 */
public class ProfileActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, ProfileFragmentScrolling.newInstance()).commit();
        }
    }

    @Override
    public String getScreenName() {
        return "profile";
    }
}
