package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;

/**
 * Host of the in-app topic picker: the user's recommended topics, whose picks are added to their
 * sections before the screen closes. The {@code extra_nav_from} extra names where it was opened.
 */
public class TopicPickerActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.follow_some_topics);
        // On a restore the fragment manager brings the picker back. A new one is only added on
        // first creation, so there are never two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, TopicPickerFragment.newInstance(true, getIntent().getStringExtra("extra_nav_from")))
                    .commit();
        }
    }

    @Override
    public String getScreenName() {
        return "topic_picker";
    }
}
