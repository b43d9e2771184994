/*
 * Tablet content drawer: onCreate groups the config's drawer folders under category headers in the
 * left list, and SectionLinkAdapter lists section links by title and opens the tapped one. Three
 * tab fragments are made for category-list positions 1 to 3. Each one looks up its row in the
 * activity's categoryAdapter when its view is built, so the activity must have run onCreate first.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.ConfigFolder;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.model.FeedSectionLink;
import flipboard.service.Section;
import flipboard.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The content drawer: on the left the config's folders of sections under their category headers;
 * on the right the sections of the chosen folder (the first three as tab pages). A tap on a
 * section opens it.
 */
public class ContentDrawerTabletActivity extends FlipboardActivity {
    ContentDrawerAdapter categoryAdapter;
    SectionLinkAdapter childAdapter;
    TextView titleView;
    View fragmentContainer;
    ListView sectionListView;
    BaseFragment firstTabFragment = TabFragment.create(1);
    BaseFragment secondTabFragment = TabFragment.create(2);
    BaseFragment thirdTabFragment = TabFragment.create(3);

    /**
     * Starts the drawer with the category in the "category" extra.
     */
    public static void open(Activity activity, String category) {
        activity.startActivity(new Intent(activity, ContentDrawerTabletActivity.class).putExtra("category", category));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.content_drawer_title);
        setContentView(R.layout.content_drawer);
        titleView = (TextView) findViewById(R.id.content_drawer_title);
        fragmentContainer = findViewById(R.id.content_drawer_fragment);
        sectionListView = (ListView) findViewById(R.id.content_drawer_sections);
        childAdapter = new SectionLinkAdapter(this);
        sectionListView.setAdapter(childAdapter);
        sectionListView.setOnItemClickListener(childAdapter);
        categoryAdapter = new ContentDrawerAdapter(this);
        // category holds the last header written, and a header is added only when a folder's
        // category differs from the one before it. For categories A, A, B the list becomes header
        // A, folder, folder, header B, folder. Folders of one category that are not next to each
        // other get separate headers.
        String category = null;
        for (ConfigFolder folder : manager.getAppConfig().ContentDrawerFolders) {
            if (!folder.category.equals(category)) {
                category = folder.category;
                categoryAdapter.items.add(new ContentDrawerListItemHeader(category));
            }
            categoryAdapter.items.add(folder);
        }
        ListView categories = (ListView) findViewById(R.id.content_drawer_categories);
        categories.setAdapter(categoryAdapter);
        categories.setOnItemClickListener(categoryAdapter);
        // The selection is applied only after every header and folder is in the adapter.
        categoryAdapter.setSelectedPosition(categoryAdapter.selectedPosition);
    }

    @Override
    public String getScreenName() {
        return "content_drawer";
    }

    /**
     * Lists section links by title; a tap opens the section.
     */
    static class SectionLinkAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {
        /**
         * links runs parallel to the adapter's title strings, so a row position indexes both.
         */
        final List<FeedSectionLink> links = new ArrayList<>();

        SectionLinkAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        /**
         * Replaces both lists together; null leaves the adapter empty.
         */
        void setItems(List<FeedSectionLink> items) {
            links.clear();
            clear();
            if (items != null) {
                links.addAll(items);
                for (FeedSectionLink link : items) {
                    add(link.title);
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Casting getContext to Activity requires the adapter to be built with an activity, as
            // both callers here do.
            ActivityNavigator.openSection((Activity) getContext(), new Section(links.get(position)), "contentGuide");
        }
    }

    /**
     * A tab page: the sections of the folder at its position in the category list.
     */
    public static class TabFragment extends BaseFragment {
        /**
         * The position goes into the fragment arguments, so it survives the fragment being
         * recreated.
         */
        static TabFragment create(int position) {
            TabFragment fragment = new TabFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ContentDrawerTabletActivity activity = (ContentDrawerTabletActivity) getActivity();
            SectionLinkAdapter adapter = new SectionLinkAdapter(activity);
            // The position counts header rows too. With categories A, A, B as above, position 1 is
            // the first folder and position 3 is the header B row. The children of the row at that
            // position become this page's links.
            adapter.setItems(((ContentDrawerListItem) activity.categoryAdapter.getItem(getArguments().getInt("position"))).getChildren());
            ListView list = new ListView(activity);
            list.setAdapter(adapter);
            list.setOnItemClickListener(adapter);
            return list;
        }
    }
}
