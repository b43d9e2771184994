package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.Section;

/**
 * Edits the magazine named by the {@code edit_magazine_sectionid} extra.
 */
public class MagazinePreferencesActivity extends FlipboardActivity {
    public static Intent createIntent(Section magazine, FlipboardActivity activity) {
        return new Intent(activity, MagazinePreferencesActivity.class).putExtra("edit_magazine_sectionid", magazine.meta.remoteid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_magazine_title);
        TextView text = new TextView(this);
        text.setText(R.string.edit_magazine_title);
        setContentView(text);
    }

    @Override
    public String getScreenName() {
        return "magazine_preferences";
    }
}
