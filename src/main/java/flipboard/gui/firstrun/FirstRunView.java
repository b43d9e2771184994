/*
 * Builds a two-page vertical pager whose pages are created once, in the constructor: page 0 the
 * scrolling cover and page 1 the category grid inflated from a layout. The adapter only attaches
 * and detaches those same two view instances, so the grid keeps its tiles while paged away.
 * Categories and the Done state are forwarded to the grid through setData and setDoneEnabled.
 */
package flipboard.gui.firstrun;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.Set;

/**
 * The category-grid first launch: the cover, then the grid of categories one page below.
 */
public class FirstRunView extends VerticalViewPager {
    public enum PageType {
        cover, category_selector
    }

    private final SelectCategoriesGrid grid;

    public FirstRunView(Context context) {
        super(context);
        final View[] pages = {
                new ScrollingTagCloud(context),
                LayoutInflater.from(context).inflate(R.layout.first_run_categories, this, false)
        };
        // The cast requires the root of first_run_categories to be a SelectCategoriesGrid;
        // inflating with attachToRoot false returns that root itself.
        grid = (SelectCategoriesGrid) pages[1];
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view as its key, so identity is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view is added again on each instantiation, so destroyItem must have
                // removed it first, or the container would refuse a view that already has a
                // parent.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setData(ConfigFirstLaunch config, Set<FirstRunSection> selected) {
        // The cast requires the view to have been built with an Activity as its context.
        grid.setSections((Activity) getContext(), config.SectionsToChooseFrom, selected);
    }

    public void setCurrentViewIndex(int index) {
        setCurrentItem(index, false);
    }

    public int getCurrentViewIndex() {
        return getCurrentItem();
    }

    public PageType getCurrentPageType() {
        // Any index other than 0 counts as the selector; for example, 1 gives category_selector.
        return getCurrentItem() == 0 ? PageType.cover : PageType.category_selector;
    }

    public void setDoneEnabled(boolean enabled) {
        grid.setDoneEnabled(enabled);
    }
}
