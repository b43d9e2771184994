package flipboard.activities;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The settings of one connected service account: shows the account it was opened for.
 */
public class ServiceSettingsActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both texts come only from the intent extras; nothing is loaded here.
        setTitle(getIntent().getStringExtra("account_name"));
        TextView username = new TextView(this);
        username.setText(getIntent().getStringExtra("account_username"));
        setContentView(username);
    }

    @Override
    public String getScreenName() {
        return "service_settings";
    }
}
