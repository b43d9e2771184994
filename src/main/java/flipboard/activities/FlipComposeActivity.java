package flipboard.activities;

import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;

/**
 * Flips something into the magazine named by the {@code remoteId} extra.
 */
public class FlipComposeActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.flip_compose_title);
        TextView text = new TextView(this);
        text.setText(R.string.flip_compose_title);
        setContentView(text);
    }

    @Override
    public String getScreenName() {
        return "flip_compose";
    }
}
