package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;

/**
 * The authors and sites the user muted.
 */
public class MuteActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_muted_sources);
    }

    @Override
    public String getScreenName() {
        return "mute";
    }
}
