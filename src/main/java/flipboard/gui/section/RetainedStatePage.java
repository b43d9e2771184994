package flipboard.gui.section;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.section.item.PostItemView;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate$Area;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager$AudioState;
import flipboard.toolbox.ClipboardHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A page of a section: the section's title at the top (on a profile's first page, the person's
 * header with their counts), the group's item views in the areas of its template with dividers
 * between them, and the group's sidebar box at the bottom. A page can also
 * show one view over its whole content area instead (the end page, an ad). The item views come
 * first among the children, in the order of the group's items.
 */
public class RetainedStatePage extends ViewGroup {
    public final Group group;
    Section section;
    final String navFrom;
    /**
     * Item i is placed in template area i, so this order must match group.items and the template's
     * areas.
     */
    public final List<View> itemViews = new ArrayList<>();
    public boolean isAdPage;
    private AtomicInteger itemDisplayedCounter;
    private boolean showsHeader = true;
    private boolean cover;
    private boolean firstPage;
    private boolean openedFromThirdParty;
    private SectionScrubber scrubber;
    private ViewGroup itemView;
    private OnClickListener itemClickListener;
    private OnLongClickListener itemLongClickListener;
    private View headerView;
    private TextView sidebarView;
    private final SectionPageItemDividerView dividerView;
    private boolean shown;
    FLAudioManager$AudioState audioState;

    public RetainedStatePage(Context context, Group group, Section section, String navFrom) {
        super(context);
        this.group = group;
        this.section = section;
        this.navFrom = navFrom;
        dividerView = new SectionPageItemDividerView(context);
    }

    public void setItemDisplayedCounter(AtomicInteger counter) {
        itemDisplayedCounter = counter;
    }

    public void setShowsHeader(boolean showsHeader) {
        this.showsHeader = showsHeader;
    }

    /**
     * One view that fills the page's content area.
     */
    public void setItemView(ViewGroup view) {
        itemView = view;
    }

    void setItemListeners(OnClickListener clickListener, OnLongClickListener longClickListener) {
        itemClickListener = clickListener;
        itemLongClickListener = longClickListener;
    }

    /**
     * A page of one item on its own, with no title above it.
     */
    public void setupSinglePage() {
        showsHeader = false;
    }

    public void setScrubber(SectionScrubber scrubber) {
        this.scrubber = scrubber;
    }

    public void setIsOpenedFromThirdParty(boolean openedFromThirdParty) {
        this.openedFromThirdParty = openedFromThirdParty;
    }

    /**
     * The cover page: the section's title large, above the first items.
     */
    public void enableCover() {
        cover = true;
    }

    public void markAsFirstPage() {
        firstPage = true;
    }

    public void bindSection(Section section) {
        this.section = section;
        // A header that is not a TextView, such as the profile header, keeps its old content.
        if (headerView instanceof TextView) {
            ((TextView) headerView).setText(section.getTitle());
        }
    }

    /**
     * Makes the title, the item views and the sidebar box.
     */
    public void buildLayout() {
        // The null check lets buildLayout run again on refresh without remaking the header.
        if (showsHeader && headerView == null && firstPage && section.hasFirstPageHeader()) {
            // A profile's first page shows the person's header: the title and their counts.
            SectionHeaderView header = new SectionHeaderView(getContext(), section, navFrom);
            header.setup();
            header.showProfile();
            headerView = header;
        }
        if (showsHeader && headerView == null) {
            // The section's title view: a tap on it opens the subsection picker.
            TextView title = (TextView) View.inflate(getContext(), R.layout.section_title_view, null);
            title.setText(section.getTitle());
            // The cover wins over the first page: a cover title is 32 sp, a first page 24 sp and
            // any other page 14 sp.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, cover ? 32 : firstPage ? 24 : 14);
            if (cover) {
                // The cover title is at least 280 dp tall, whatever its text.
                title.setMinHeight(ClipboardHelper.dpToPixels(getContext(), 280));
            }
            headerView = title;
        }
        // Item views are made only when the list is empty; refresh clears it first.
        if (itemViews.isEmpty()) {
            if (itemView != null) {
                itemViews.add(itemView);
            } else {
                for (FeedItem item : group.items) {
                    View view = PageFactory.createItemView(getContext(), section, item);
                    view.setTag(item);
                    view.setOnClickListener(itemClickListener);
                    // Replaces the click listener set just above; this needs the click listener to
                    // be the SectionFragment.
                    if ("pagebox".equals(item.type) && itemClickListener instanceof SectionFragment) {
                        // A pagebox opens the section it promotes.
                        final SectionFragment fragment = (SectionFragment) itemClickListener;
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment.onPageboxClick(v);
                            }
                        });
                    }
                    // Long presses go to the same listener for every item, pageboxes included.
                    view.setOnLongClickListener(itemLongClickListener);
                    itemViews.add(view);
                }
            }
        }
        // The sidebar view is made once; later text changes go through refreshSidebar.
        if (group.sidebarGroup != null && sidebarView == null) {
            sidebarView = new FLTextView(getContext());
            refreshSidebar();
        }
    }

    /**
     * Puts the views made by buildLayout on the page.
     */
    public void attachItems() {
        // Children are added again in a fixed order: item views first, then the header, the
        // divider and the sidebar.
        removeAllViews();
        for (View view : itemViews) {
            // A view left under another parent would make addView throw, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        if (headerView != null) {
            addView(headerView);
        }
        // Dividers follow the template, so a page showing a single itemView has none.
        if (itemView == null) {
            dividerView.itemViews = itemViews;
            dividerView.template = group.template;
            dividerView.items = group.items;
            addView(dividerView);
        }
        if (sidebarView != null) {
            addView(sidebarView);
        }
    }

    /**
     * The sidebar box lists its title and the titles of its items.
     */
    public void refreshSidebar() {
        if (sidebarView != null) {
            // A sidebar view exists only when buildLayout found a sidebarGroup; with no title the
            // text starts with the first newline.
            StringBuilder text = new StringBuilder(group.sidebarGroup.title != null ? group.sidebarGroup.title : "");
            if (group.sidebarGroup.getItems() != null) {
                for (FeedItem item : group.sidebarGroup.getItems()) {
                    text.append('\n').append(item.title);
                }
            }
            sidebarView.setText(text);
        }
    }

    /**
     * Makes the item views again, for a change to the section or its items.
     */
    public void refresh() {
        // Only the item views are remade; the header and the sidebar view are kept.
        itemViews.clear();
        buildLayout();
        attachItems();
    }

    /**
     * The user came to this page: its items count as shown, once.
     */
    public void onPageShown() {
        // Counts once per page; for example, showing pages of 3 and 4 items adds 7. Pages with an
        // itemView never count.
        if (!shown && itemDisplayedCounter != null && itemView == null) {
            shown = true;
            itemDisplayedCounter.addAndGet(group.items.size());
        }
    }

    /**
     * The item view of the song shows the audio's state; the others show none.
     */
    public void updateAudioState(FLAudioManager$AudioState state, Object song) {
        audioState = state;
        for (View view : itemViews) {
            // Only PostItemViews show audio state. An item plays when its tag, the FeedItem set in
            // buildLayout, equals the song; a null song stops all.
            if (view instanceof PostItemView) {
                ((PostItemView) view).setAudioState(song != null && song.equals(view.getTag()) ? state : FLAudioManager$AudioState.NOT_PLAYING);
            }
        }
    }

    /**
     * Uses the measured size, so it is valid only after setMeasuredDimension.
     */
    private boolean isLandscape() {
        return getMeasuredWidth() > getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // This must come before isLandscape is called below.
        setMeasuredDimension(width, height);
        int top = measureBand(headerView, width, height);
        // The sidebar is capped at a quarter of the page: a page 1600 px tall gives at most 400
        // px.
        int bottom = height - measureBand(sidebarView, width, height / 4);
        if (itemView != null) {
            // A single itemView fills everything between the header and the sidebar.
            measureExactly(itemView, width, bottom - top);
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            // The template needs an area for every item view, or get throws.
            SectionPageTemplate$Area area = group.template.getAreas(isLandscape()).get(i);
            // Area sizes are fractions of the content area: width 0.5 on a 1080 px page gives 540
            // px.
            measureExactly(itemViews.get(i), Math.round(area.getWidth(isLandscape()) * width),
                    Math.round(area.getHeight(isLandscape()) * (bottom - top)));
        }
        dividerView.setSubViewsOrientation(isLandscape());
        // The divider spans the whole page, across the header and sidebar bands too.
        measureExactly(dividerView, width, height);
    }

    /**
     * A missing view takes no height. Otherwise the view gets the full width and up to maxHeight.
     */
    private static int measureBand(View view, int width, int maxHeight) {
        if (view == null) {
            return 0;
        }
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    private static void measureExactly(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Uses the heights from onMeasure, so the page must be laid out at the size it was
        // measured at.
        int top = headerView != null ? headerView.getMeasuredHeight() : 0;
        int bottom = height - (sidebarView != null ? sidebarView.getMeasuredHeight() : 0);
        if (headerView != null) {
            headerView.layout(0, 0, width, top);
        }
        if (sidebarView != null) {
            sidebarView.layout(0, bottom, width, height);
        }
        if (itemView != null) {
            itemView.layout(0, top, width, bottom);
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            SectionPageTemplate$Area area = group.template.getAreas(isLandscape()).get(i);
            int left = Math.round(area.getX(isLandscape()) * width);
            // Header 100 px, bottom 1500 px and y 0.5 put the item's top at 100 + 700 = 800 px.
            int itemTop = top + Math.round(area.getY(isLandscape()) * (bottom - top));
            View view = itemViews.get(i);
            view.layout(left, itemTop, left + view.getMeasuredWidth(), itemTop + view.getMeasuredHeight());
        }
        // Added after the items, so the divider is drawn over them.
        dividerView.layout(0, 0, width, height);
    }
}
