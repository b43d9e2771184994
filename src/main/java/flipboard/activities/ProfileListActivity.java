package flipboard.activities;

import android.os.Bundle;
import android.widget.TextView;

/**
 * A list a profile opens (followers, favorites, friends to find); it shows its title, given in
 * the {@code extra_title} extra.
 */
public class ProfileListActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("extra_title"));
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }

    @Override
    public String getScreenName() {
        return "profile_list";
    }
}
