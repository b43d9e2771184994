package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;

/**
 * Writes a post to the section named by {@code extra_section_id}.
 */
public class ComposeActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.compose_title);
        TextView text = new TextView(this);
        String shared = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        text.setText(shared != null ? shared : getString(R.string.compose_title));
        setContentView(text);
    }

    @Override
    public String getScreenName() {
        return "compose";
    }
}
