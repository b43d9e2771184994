/*
 * Collects the items of the sidebar groups with id subsections, from the section that
 * EXTRA_SECTION_ID finds, and lists their section titles. The subsections field and the adapter's
 * titles are filled in the same order, so a list position indexes both. A tap wraps the chosen
 * item's section in a new Section, adds it to the user's sections and returns its remote id.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the subsections of the section named by {@link #EXTRA_SECTION_ID}. Picking one ends the
 * screen with RESULT_OK and the subsection's id in the {@code sid} extra; the user keeps it so
 * it can be opened.
 */
public class SubsectionActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * Filled once in onCreate; entry i is the item whose title is row i of the list.
     */
    final List<FeedItem> subsections = new ArrayList<>();

    public static final String EXTRA_SERVICE = "extra_service";
    public static final String EXTRA_SECTION_ID = "extra_section_id";

    /**
     * A section has subsections when one of its sidebar groups lists them.
     */
    public static boolean hasSubsections(List<SidebarGroup> sidebarGroups) {
        // A null group list, a null item list and an empty one all count as having no subsections.
        if (sidebarGroups != null) {
            for (SidebarGroup group : sidebarGroups) {
                if ("subsections".equals(group.groupId) && group.getItems() != null && !group.getItems().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.subsections_title);
        Section section = manager.user.findSection(getIntent().getStringExtra(EXTRA_SECTION_ID));
        List<String> titles = new ArrayList<>();
        // When no section is found, or it has no sidebar groups, the list is shown empty.
        if (section != null && section.sidebarGroups != null) {
            for (SidebarGroup group : section.sidebarGroups) {
                if ("subsections".equals(group.groupId) && group.getItems() != null) {
                    for (FeedItem item : group.getItems()) {
                        // Items without a section are skipped in both lists together, so their
                        // positions stay aligned.
                        if (item.section != null) {
                            subsections.add(item);
                            titles.add(item.section.title);
                        }
                    }
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: a tap on row 2 takes subsections.get(2), whose section title was shown at that
        // row.
        Section chosen = new Section(subsections.get(position).section);
        manager.user.addSection(chosen);
        setResult(RESULT_OK, new Intent().putExtra("sid", chosen.meta.remoteid));
        finish();
    }

    @Override
    public String getScreenName() {
        return "subsections";
    }
}
