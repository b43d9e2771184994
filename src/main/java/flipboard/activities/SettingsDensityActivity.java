package flipboard.activities;

import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;

/**
 * Sets how many items the pages of the section named by {@code sid} show.
 */
public class SettingsDensityActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.item_density_title);
        TextView text = new TextView(this);
        text.setText(R.string.item_density_title);
        setContentView(text);
    }

    @Override
    public String getScreenName() {
        return "settings_density";
    }
}
