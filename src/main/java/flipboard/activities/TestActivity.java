/*
 * Shows only a title from resources and reports the screen name test; it sets no content view.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;

/**
 * A screen for trying out lab features.
 */
public class TestActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_test_activity);
    }

    @Override
    public String getScreenName() {
        return "test";
    }
}
