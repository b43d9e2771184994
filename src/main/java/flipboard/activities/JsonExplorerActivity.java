package flipboard.activities;

import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;

/**
 * Shows the raw data of a section and its items, for developers.
 */
public class JsonExplorerActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.json_explorer_title);
        TextView text = new TextView(this);
        text.setText(R.string.json_explorer_title);
        setContentView(text);
    }

    @Override
    public String getScreenName() {
        return "json_explorer";
    }
}
