package flipboard.activities;

import android.os.Bundle;

/**
 * Shows one section, named by the {@code extra_section_id} extra.
 */
public class SectionActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getScreenName() {
        return "section";
    }
}
