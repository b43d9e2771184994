/*
 * Debug screen that reuses one ListView, swapping its adapter as the user goes from display types
 * to sections, to a section's items, to a JSON dialog. onCreate finds the section and item named
 * by the intent extras; onItemClick keeps the chosen section in the shared section field so the
 * next level lists its items.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.dialog.DialogBuilder;
import flipboard.json.JsonSerializer;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug screen: the user's sections, the section and the item it was opened on; a section opens
 * its items and an item shows its JSON.
 */
public class JsonExplorerActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    public enum DisplayType {
        ALL_SECTIONS, SECTION, ITEM
    }

    Section section;
    FeedItem item;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.json_explorer_title);
        String sectionId = getIntent().getStringExtra("sectionId");
        String itemId = getIntent().getStringExtra("feedItemId");
        List<DisplayType> types = new ArrayList<>();
        types.add(DisplayType.ALL_SECTIONS);
        // An item is searched only within a matched section; with one match of each the rows read
        // all sections, section, item, and with no extras only the first row shows.
        for (Section candidate : manager.user.sections) {
            if (candidate.meta.remoteid != null && candidate.meta.remoteid.equals(sectionId)) {
                section = candidate;
                types.add(DisplayType.SECTION);
                for (FeedItem feedItem : candidate.getItems()) {
                    if (feedItem.id != null && feedItem.id.equals(itemId)) {
                        item = feedItem;
                        types.add(DisplayType.ITEM);
                    }
                }
            }
        }
        list = new ListView(this);
        list.setAdapter(new DisplayTypeAdapter(this, types));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = parent.getAdapter().getItem(position);
        // A tapped section replaces the one from the intent, so the SECTION branch below lists the
        // section chosen last.
        if (row instanceof Section) {
            section = (Section) row;
        }
        if (row == DisplayType.ALL_SECTIONS) {
            list.setAdapter(new SectionAdapter(this, manager.user.sections));
        } else if (row == DisplayType.SECTION || row instanceof Section) {
            list.setAdapter(new FeedItemAdapter(this, section.getItems()));
        } else {
            // The ITEM row shows the item found in onCreate; any other row is serialized as it is
            // and pretty-printed.
            Object shown = row == DisplayType.ITEM ? item : row;
            new DialogBuilder(this).setMessage(CollectionUtils.prettyPrint(JsonSerializer.toJson(shown))).show();
        }
    }

    @Override
    public String getScreenName() {
        return "json_explorer";
    }
}
