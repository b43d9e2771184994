/*
 * Shows the daydream's update choice as a list; the stored choice is read once when the screen is
 * made and kept in updateType for the list's adapter.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;

/**
 * The daydream's settings: how often it updates its stories.
 */
public class FlipboardDreamSettings extends FlipboardActivity {
    public enum UpdateType {
        manual, hourly, daily
    }

    /**
     * Labels of the update types, in the enum's order.
     */
    final int[] updateLabels = {R.string.widget_config_manually, R.string.widget_config_hourly, R.string.widget_config_daily};
    UpdateType updateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_daydream);
        // The stored string must be one of the enum's names, since valueOf throws on any other;
        // hourly is used when nothing is stored.
        updateType = UpdateType.valueOf(preferences.getString("daydream_update_type", UpdateType.hourly.name()));
        ListView list = new ListView(this);
        list.setAdapter(new DreamSettingsAdapter(this));
        setContentView(list);
    }

    @Override
    public String getScreenName() {
        return "daydream_settings";
    }
}
