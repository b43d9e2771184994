/*
 * Builds its layout in code: a TopicSearchBar over a message view over a list. It registers itself
 * as the bar's result observer and as the list's click handler. Every observer callback ends in
 * show on the UI thread, where results become titles and a failure, a cleared query or an empty
 * result set shows a message. results is kept in the same order as the title adapter, so
 * onItemClick maps a row position straight to its SearchResultItem.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.SearchResultObserver;
import flipboard.gui.TopicSearchBar;
import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.service.Section;
import flipboard.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the server for sections: a search box, and below it the titles of what matches, each
 * opening its section; an empty box, a search with no match or a failed one says so.
 */
public class SearchTabletActivity extends FlipboardActivity implements SearchResultObserver, AdapterView.OnItemClickListener {
    /**
     * Same order and length as titles, and replaced in full by each call to show.
     */
    final List<SearchResultItem> results = new ArrayList<>();
    private ArrayAdapter<String> titles;
    private TextView message;
    private TopicSearchBar searchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_title);
        searchBar = new TopicSearchBar(this, null);
        searchBar.setHint(R.string.first_launch_search_hint);
        searchBar.setSingleLine();
        searchBar.setSearchResultObserver(this);
        message = new TextView(this);
        message.setText(R.string.search_empty_query);
        titles = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(this);
        list.setAdapter(titles);
        list.setOnItemClickListener(this);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(searchBar);
        screen.addView(message);
        screen.addView(list);
        setContentView(screen);
    }

    @Override
    public void onSearchResults(List<SearchResultCategory> categories, long startTime) {
        // Items from all categories are flattened into one list, and a category with null items
        // adds nothing; categories of 2, null and 3 items give 5 rows.
        final List<SearchResultItem> found = new ArrayList<>();
        for (SearchResultCategory category : categories) {
            if (category.searchResultItems != null) {
                found.addAll(category.searchResultItems);
            }
        }
        // The adapter and views are touched only through runOnUiThread, because these callbacks
        // are not assumed to arrive on the main thread; the query text is read there as well.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty result names the trimmed query in the no-results format; otherwise the
                // null message hides the message view.
                show(found, found.isEmpty() ? getString(R.string.search_no_results_format, searchBar.getText().toString().trim()) : null);
            }
        });
    }

    @Override
    public void onSearchFailed(long startTime) {
        showNone(R.string.please_try_again_later);
    }

    @Override
    public void onClearResults() {
        showNone(R.string.search_empty_query);
    }

    /**
     * Empties the list and shows the given string resource as the message, on the UI thread.
     */
    private void showNone(final int text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(new ArrayList<SearchResultItem>(), getString(text));
            }
        });
    }

    /**
     * Lists the results by title; the message shows above them when there is one.
     */
    void show(List<SearchResultItem> found, String text) {
        results.clear();
        results.addAll(found);
        titles.clear();
        for (SearchResultItem result : found) {
            titles.add(result.title);
        }
        message.setText(text);
        // GONE rather than INVISIBLE, so the list moves up into the message's space.
        message.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResultItem result = results.get(position);
        ActivityNavigator.openSection(this, new Section(String.valueOf(result.remoteid), result.title, "flipboard", null, false), "search");
    }

    @Override
    public String getScreenName() {
        return "search";
    }
}
