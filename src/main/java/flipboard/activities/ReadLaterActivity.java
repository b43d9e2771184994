package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;

/**
 * The read-later services the user connected.
 */
public class ReadLaterActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_read_later);
    }

    @Override
    public String getScreenName() {
        return "read_later";
    }
}
