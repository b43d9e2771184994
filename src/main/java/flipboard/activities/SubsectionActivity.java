package flipboard.activities;

import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.SidebarGroup;

import java.util.List;

/**
 * Lists the subsections of the section named by {@link #EXTRA_SECTION_ID}.
 */
public class SubsectionActivity extends FlipboardActivity {
    public static final String EXTRA_SERVICE = "extra_service";
    public static final String EXTRA_SECTION_ID = "extra_section_id";

    /**
     * A section has subsections when one of its sidebar groups lists them.
     */
    public static boolean hasSubsections(List<SidebarGroup> sidebarGroups) {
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
        TextView text = new TextView(this);
        text.setText(R.string.subsections_title);
        setContentView(text);
    }

    @Override
    public String getScreenName() {
        return "subsections";
    }
}
