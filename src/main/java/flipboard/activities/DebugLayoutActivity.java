package flipboard.activities;

import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;

/**
 * Debug screen listing the section page templates; a tap shows one template's details.
 */
public class DebugLayoutActivity extends FlipboardActivity {
    /**
     * Space between the portrait and landscape previews.
     */
    int itemSpacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_debug_layout);
        // Set before the list and its adapter are made.
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.item_space_extra);
        ListView list = new ListView(this);
        DebugTemplateAdapter adapter = new DebugTemplateAdapter(this);
        list.setAdapter(adapter);
        // The adapter makes the rows and handles their taps.
        list.setOnItemClickListener(adapter);
        setContentView(list);
    }

    @Override
    public String getScreenName() {
        return "debug_layout";
    }
}
