package flipboard.activities;

import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;

/**
 * The settings screen, plainest form: it shows its title.
 */
public class SettingsActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_button);
        TextView title = new TextView(this);
        title.setText(R.string.settings_button);
        setContentView(title);
    }

    @Override
    public String getScreenName() {
        return "settings";
    }
}
