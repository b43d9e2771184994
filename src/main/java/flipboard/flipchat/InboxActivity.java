/*
 * A screen whose only content is an InboxFragment placed in the activity's content view. Its
 * screen name is "inbox".
 */
package flipboard.flipchat;

import android.os.Bundle;

import flipboard.activities.FlipboardActivity;

/**
 * The chat inbox screen: hosts InboxFragment.
 */
public class InboxActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add the fragment only on first creation. After a recreation the fragment manager
        // restores the old one, and adding again would stack a second fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InboxFragment()).commit();
        }
    }

    @Override
    public String getScreenName() {
        return "inbox";
    }
}
