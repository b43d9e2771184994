package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;

import flipboard.app.R;

/**
 * Hosts one settings page: SettingsSectionFragment for the section the intent names.
 */
public class SettingsActivity extends FlipboardActivity {
    public static final String EXTRA_SECTION = "extra_section";
    public static final String EXTRA_DIALOG = "extra_dialog";

    /**
     * The section and row to come back to when the screen is restored.
     */
    public int sectionIndex;
    public int sectionSelection;
    public boolean restoreState;
    SettingsSectionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Section 0 when the intent names none. The index must be within settings_section_titles.
        int section = getIntent().getIntExtra(EXTRA_SECTION, 0);
        setTitle(getResources().getStringArray(R.array.settings_section_titles)[section]);
        // After a restore the fragment manager already holds the page under this tag. A new page
        // is only made and added when none is found, so there are never two.
        fragment = (SettingsSectionFragment) getFragmentManager().findFragmentByTag("settings");
        if (fragment == null) {
            fragment = SettingsSectionFragment.newInstance(section, getIntent().getStringExtra(EXTRA_DIALOG));
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "settings").commit();
        }
    }

    /**
     * Results of screens the rows started through this activity go to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getScreenName() {
        return "settings";
    }
}
