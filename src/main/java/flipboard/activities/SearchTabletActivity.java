package flipboard.activities;

import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;

/**
 * Searches for sections and items.
 */
public class SearchTabletActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_title);
        TextView text = new TextView(this);
        text.setText(R.string.search_title);
        setContentView(text);
    }

    @Override
    public String getScreenName() {
        return "search";
    }
}
