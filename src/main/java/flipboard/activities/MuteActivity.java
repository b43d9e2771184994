/*
 * Lists muted authors and muted site domains, read from the user's state. Authors come first, both
 * the general muted list and those stored under Section.MUTED_AUTHOR_SECTION_ID, then domains. The
 * keys list holds, at the same index as each row, the value handed to user.unmute. A tap removes
 * the key and the row at that position together, so the two lists stay aligned.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import flipboard.app.R;
import flipboard.model.UserState;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * The authors and sites the user muted, as settings counts them; a tap unmutes one.
 */
public class MuteActivity extends FlipboardActivity {
    /**
     * What each row unmutes: "service:username" or a site.
     */
    final List<String> keys = new ArrayList<>();
    ArrayAdapter<String> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_muted_sources);
        rows = showList(R.string.muted_sources_none, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                manager.user.unmute(keys.remove(position));
                rows.remove(rows.getItem(position));
            }
        });
        UserState.Data data = manager.user.copyUserState().state.data;
        // A new list is made, so adding the section-scoped authors below leaves data.mutedAuthors
        // itself unchanged.
        List<UserState.MutedAuthor> authors = new ArrayList<>(data.mutedAuthors);
        if (data.mutedAuthorsForSectionIdentifiers.containsKey(Section.MUTED_AUTHOR_SECTION_ID)) {
            authors.addAll(data.mutedAuthorsForSectionIdentifiers.get(Section.MUTED_AUTHOR_SECTION_ID));
        }
        for (UserState.MutedAuthor author : authors) {
            keys.add(author.key());
            rows.add(author.authorDisplayName != null ? author.authorDisplayName : author.authorUsername);
        }
        for (String domain : data.mutedSourceDomains) {
            keys.add(domain);
            rows.add(domain);
        }
    }

    @Override
    public String getScreenName() {
        return "mute";
    }
}
