/*
 * Builds a plain text view with one line per contributor of the section found by the sid extra,
 * using the display name or, when that is null, the user id. With no matching section or no
 * contributors, the view shows the screen title instead.
 */
package flipboard.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.Commentary;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the magazine named by the {@code sid} extra: its contributors.
 */
public class ManageMembersActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.manage_members_title);
        List<String> names = new ArrayList<>();
        Section magazine = manager.user.findSection(getIntent().getStringExtra("sid"));
        if (magazine != null) {
            for (Commentary contributor : magazine.contributors) {
                names.add(contributor.authorDisplayName != null ? contributor.authorDisplayName : contributor.userid);
            }
        }
        TextView text = new TextView(this);
        // The names are joined with a newline between each, so two contributors give two lines.
        text.setText(names.isEmpty() ? getString(R.string.manage_members_title) : TextUtils.join("\n", names));
        setContentView(text);
    }

    @Override
    public String getScreenName() {
        return "manage_members";
    }
}
