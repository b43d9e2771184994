/*
 * Shows the density choices as a single-choice list and checks the row matching the stored value.
 * A tap stores that row's VALUES entry and closes the screen.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;

import java.util.Arrays;

/**
 * Sets how many items the pages of the section named by {@code sid} show: the default, fewer or
 * more. The choice is kept in the {@code item_density_override_<sid>} setting.
 */
public class SettingsDensityActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * Parallel to the item_density_choices array: row i stores VALUES[i], and null, the default,
     * removes the setting when written.
     */
    static final String[] VALUES = {null, "low", "high"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.item_density_title);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.item_density_choices)));
        // A missing setting reads as null, which sits at index 0, so the default row is checked; a
        // stored string not in VALUES gives index -1.
        list.setItemChecked(Arrays.asList(VALUES).indexOf(manager.sharedPreferences.getString(key(), null)), true);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    String key() {
        // With no sid extra the key ends in the text null, as string concatenation prints a null
        // reference that way.
        return "item_density_override_" + getIntent().getStringExtra("sid");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        manager.sharedPreferences.edit().putString(key(), VALUES[position]).apply();
        finish();
    }

    @Override
    public String getScreenName() {
        return "settings_density";
    }
}
