package flipboard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.widget.FlipboardWidgetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows items of a section (extras {@code sid}, {@code extra_item_ids} and the one to start on,
 * {@code extra_current_item}): each item's title, source and text, or an album's picture, one item
 * a page; an item with none of them, or one the section does not hold, gets the no-content view.
 * The result names the item the user ended on, so the section flips to it.
 */
public class DetailActivity extends FlipboardActivity {
    /**
     * A picture of the section page the item came from.
     */
    public static Bitmap previewBitmap;

    Section section;
    final List<FeedItem> items = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String currentId = getIntent().getStringExtra("extra_current_item");
        String[] ids = getIntent().getStringArrayExtra("extra_item_ids");
        section = manager.user.findSection(getIntent().getStringExtra("sid"));
        int current = 0;
        // Without an id list, the current id alone is the whole list.
        for (String id : ids != null ? ids : new String[]{currentId}) {
            FeedItem item = find(id);
            // The current item is always kept: if the section lacks it, a bare item holding only
            // its id gets the no-content page and still reports its id on finish.
            if (id.equals(currentId)) {
                // This is an index into items, not ids, so dropped ids shift it: with ids a, b, c,
                // b not found and c current, it is 1.
                current = items.size();
                if (item == null) {
                    item = new FeedItem();
                    item.id = id;
                }
            }
            // Any other id the section lacks is dropped.
            if (item != null) {
                items.add(item);
            }
        }
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(items.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(items.get(position).title);
            }
        });
        pager.setCurrentItem(current);
        // Empty only when no id is found and the current id isn't among them.
        if (!items.isEmpty()) {
            // The starting page's title is set here; the listener covers only later page changes.
            setTitle(items.get(current).title);
        }
        setContentView(pager);
        // A story opened from a home-screen widget.
        if (getIntent().getBooleanExtra("extra_opened_from_widget", false)) {
            FlipboardWidgetManager.logWidgetTap(getIntent(), getIntent().getStringExtra("sid"), currentId, find(currentId));
        }
    }

    /**
     * The item with the id among the section's items and the items of its albums; null if none.
     */
    private FeedItem find(String id) {
        // With no section, every id counts as missing.
        if (section != null) {
            for (FeedItem item : section.getAllItems()) {
                if (id.equals(item.id)) {
                    return item;
                }
                // Looks one level into albums, no deeper.
                for (FeedItem child : item.items != null ? item.items : new ArrayList<FeedItem>()) {
                    if (id.equals(child.id)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    View createPage(FeedItem item) {
        // Text comes before a picture: an item with a title or text always gets the text page.
        if (item.title == null && item.text == null) {
            if (item.image == null) {
                return new DetailNoContentView(this, this);
            }
            // A picture of an album.
            FLImageView picture = new FLImageView(this);
            picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            picture.setImage(item.image);
            return picture;
        }
        TextView text = new TextView(this);
        text.setId(R.id.title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = getResources().getDimensionPixelSize(R.dimen.item_space_extra);
        text.setPadding(padding, padding, padding, padding);
        StringBuilder content = new StringBuilder();
        // Parts are joined by a blank line and nulls skipped: title "T" and text "X" with no
        // author give "T\n\nX".
        for (String part : new String[]{item.title, item.authorDisplayName, item.text}) {
            if (part != null) {
                content.append(content.length() > 0 ? "\n\n" : "").append(part);
            }
        }
        text.setText(content);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        return scroll;
    }

    @Override
    public void finish() {
        // The pager must hold at least one item here; the id of the page on screen goes back as
        // the result.
        setResult(RESULT_OK, new Intent().putExtra("extra_result_item_id", items.get(pager.getCurrentItem()).id));
        super.finish();
    }

    @Override
    public String getScreenName() {
        return "detail";
    }
}
