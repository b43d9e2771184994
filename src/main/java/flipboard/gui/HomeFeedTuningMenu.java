/*
 * Builds the home-feed tuning popover by stacking a header with show-more and show-less tiles,
 * then an optional description panel with one of two topic lists, then a list of mute and report
 * rows. The header reports tile clicks through showMoreDescription and showLessDescription. Those
 * calls add or remove the panels as children and send a positive or negative preference for the
 * item's source URL. The caller fills feedItem, section and sectionLinks, which the handlers
 * dereference. Panels are inflated on first use and reused afterwards; closing one removes it from
 * the view and sets it GONE.
 */
package flipboard.gui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.TopicInfo;
import flipboard.service.AuthorizationService;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.rx.NoOpObserver;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedTuningMenu extends FLViewGroup implements HomeFeedTuningTileListener {
    @Bind(R.id.tuning_menu_header)
    HomeFeedTuningMenuHeader homeFeedTuningMenuHeader;

    @Bind(R.id.tuning_menu_list)
    public HomeFeedTuningMenuList homeFeedTuningMenuList;

    @BindColor(R.color.hf_tuning_menu_border)
    int colorMenuBorder;

    @BindColor(R.color.hf_tuning_description_show_less)
    int colorShowLess;

    @BindColor(R.color.hf_tuning_description_show_more)
    int colorShowMore;

    /**
     * Inflated the first time either tile opens and reused after that; it holds the explanation
     * text, and its background color shows which tile is active.
     */
    private FLTextView descriptionView;

    // Also force TopicTagList to have a width = item width
    private TopicTagList topicTagList;

    // Also force ShowLessTopicList to have a width = item width
    private ShowLessTopicList showLessTopicList;

    /**
     * Built in onFinishInflate and handed to the header, so the header's center divider shares the
     * border color and stroke.
     */
    Paint borderPaint;

    public FeedItem feedItem;

    public Section section;

    /**
     * Topics linked to the item, read again each time a panel opens, although each topic list
     * keeps the entries it was first built with.
     */
    public List<FeedSectionLink> sectionLinks;

    /**
     * Copied into every usage event this menu logs.
     */
    public String navFrom;

    public HomeFeedTuningMenu(Context context) {
        super(context);
    }

    public HomeFeedTuningMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFeedTuningMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // The layout transition animates the panel adds and removes below; registering the
        // header's listener makes the header ignore tile clicks until each animation ends.
        LayoutTransition layoutTransition = getLayoutTransition();
        if (layoutTransition != null) {
            LayoutTransition.TransitionListener transitionListener = homeFeedTuningMenuHeader.getTransitionListener();
            layoutTransition.addTransitionListener(transitionListener);
        }
        homeFeedTuningMenuHeader.setHomeFeedTuningTileListener(this);

        borderPaint = new Paint();
        borderPaint.setColor(colorMenuBorder);
        borderPaint.setStyle(Paint.Style.FILL);
        // A stroke of one density unit gives a 1dp line, e.g. 3px at density 3.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        homeFeedTuningMenuHeader.borderPaint = borderPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measureChildView(homeFeedTuningMenuHeader, widthMeasureSpec, heightMeasureSpec);
        measureChildView(homeFeedTuningMenuList, widthMeasureSpec, heightMeasureSpec);

        // The header and menu list get the parent's specs, but the panels get the menu's exact
        // width and unbounded height, so their content wraps to the menu width and keeps its full
        // height.
        int exactlyMeasuredSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
        int unboundedMeasuredSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildView(descriptionView, exactlyMeasuredSpec, unboundedMeasuredSpec);
        measureChildView(topicTagList, exactlyMeasuredSpec, unboundedMeasuredSpec);
        measureChildView(showLessTopicList, exactlyMeasuredSpec, unboundedMeasuredSpec);

        setMeasuredDimension(measureWidth,
                sumMeasuredHeights(new View[]{homeFeedTuningMenuHeader, descriptionView, homeFeedTuningMenuList, showLessTopicList, topicTagList}));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children stack in a fixed order whatever order they were added in; each layoutFromTop
        // returns the height it used, which moves currentTop down for the next child, and the menu
        // list goes last so nothing is added after it.
        int paddingLeft = getPaddingLeft();
        int contentRight = r - l - getPaddingRight();
        int currentTop = getPaddingTop();

        currentTop = currentTop + layoutFromTop(homeFeedTuningMenuHeader, currentTop, paddingLeft, contentRight, Gravity.CENTER);
        currentTop = currentTop + layoutFromTop(descriptionView, currentTop, paddingLeft, contentRight, Gravity.CENTER);
        currentTop = currentTop + layoutFromTop(topicTagList, currentTop, paddingLeft, contentRight, Gravity.CENTER);
        currentTop = currentTop + layoutFromTop(showLessTopicList, currentTop, paddingLeft, contentRight, Gravity.CENTER);
        layoutFromTop(homeFeedTuningMenuList, currentTop, paddingLeft, contentRight, Gravity.CENTER);
    }

    /**
     * Set listeners on homeFeedTuningMenuList.
     *
     * @param listener an instance of {@link SpinnerOption}
     */
    public void setHomeFeedTuningMenuListener(SpinnerOption listener) {
        homeFeedTuningMenuList.setHomeFeedTuningMenuListener(listener);
    }

    /**
     * Logic of this method makes sure only one of the two topic lists is visible at a time.
     *
     * @param selected true if user is deselecting showMore and false otherwise
     */
    @Override
    public final void showMoreDescription(boolean selected) {
        // selected is the show-more tile's state before the click, so true means the tile was just
        // turned off and every panel is cleared.
        if (selected) {
            hideAllPanels();
        } else {
            // Only one topic list may show at a time, so the show-less list comes down first.
            if (showLessTopicList != null) {
                // Show more button selected, show less button deselected which means close down this topic list panel
                removeView(showLessTopicList);
                showLessTopicList.setVisibility(GONE);
            }

            if (descriptionView == null) {
                descriptionView = (FLTextView) View.inflate(getContext(), R.layout.feed_tuning_menu_description, null);
            } else {
                // The view is removed before the addView below, because addView throws when a view
                // already has a parent.
                removeView(descriptionView);
                descriptionView.setVisibility(VISIBLE);
            }
            List<FeedSectionLink> sectionLinks = this.sectionLinks;

            // Topics the user already follows are dropped, e.g. four links with one followed leave
            // three tags; an empty result picks the text without topics and hides the list's top
            // divider.
            List<FeedSectionLink> filteredSectionLinks = new ArrayList<>(sectionLinks.size());

            for (FeedSectionLink sectionLink : sectionLinks) {
                if (!FlipboardManager.instance.user.isFollowing(sectionLink)) {
                    filteredSectionLinks.add(sectionLink);
                }
            }

            if (filteredSectionLinks.isEmpty()) {
                descriptionView.setText(getResources().getString(R.string.tune_more_description_without_topics));
                homeFeedTuningMenuList.showTopDivider = false;
            } else {
                homeFeedTuningMenuList.showTopDivider = true;
                descriptionView.setText(getResources().getString(R.string.tune_more_description_with_topics));
                // The tag list is built once, from this first filtered set and capped at 3 rows;
                // later openings only make it visible again and do not refilter it.
                if (topicTagList == null) {
                    topicTagList = (TopicTagList) View.inflate(getContext(), R.layout.topic_tag_list, null);
                    topicTagList.setMaxRows(3);
                    topicTagList.setTopics(filteredSectionLinks);
                    topicTagList.setOnTopicClickedListener(new TopicClickListener() {
                        @Override
                        public void onTopicClicked(TopicInfo topicInfo) {
                            // isSelected is the state this click gave the topic, so a deselected
                            // topic undoes the earlier follow.
                            updatePreference(true, "topic", topicInfo.remoteid, section, !topicInfo.isSelected);

                            // A selected topic is followed, reusing the user's existing section
                            // when one is found; a deselected topic is unfollowed only if its
                            // section exists and canUnfollow allows it.
                            if (topicInfo.isSelected) {
                                Section topicSection = FlipboardManager.instance.user.findSection(topicInfo.remoteid);
                                if (topicSection == null) topicSection = new Section(topicInfo);

                                FlipboardManager.instance.user.addSectionWithOptions(topicSection, true, false, "tuner");
                            } else {
                                Section topicSection = FlipboardManager.instance.user.findSection(topicInfo.remoteid);
                                if (topicSection != null) {
                                    if (topicSection.canUnfollow()) {
                                        FlipboardManager.instance.user.removeSection(topicSection, "tuner");
                                    }
                                }
                            }
                        }
                    });
                } else {
                    topicTagList.setVisibility(VISIBLE);
                }
                // Added before descriptionView, but onLayout still places the description above
                // it.
                addView(topicTagList);
            }

            descriptionView.setBackgroundColor(colorShowMore);
            addView(descriptionView);

            // Logged only when the panel opens, not when it closes.
            logUsageEvent(UsageEvent.EventAction.show_more);
        }
        // Runs on both open and close, sending a positive preference for the item's source URL
        // with the tile's state before the click.
        updatePreference(true, "url", feedItem.getSourceURL(), section, selected);
    }

    /**
     * Logic of this method makes sure only one of the two topic lists is visible at a time.
     *
     * @param selected true if user is deselecting showLess and false otherwise
     */
    @Override
    public final void showLessDescription(boolean selected) {
        // Mirrors showMoreDescription, using the show-less list and negative preferences.
        if (selected) {
            hideAllPanels();
        } else {
            if (topicTagList != null) {
                // Show less button selected, show more button deselected which means close down this topic list panel
                removeView(topicTagList);
                topicTagList.setVisibility(GONE);
            }

            if (descriptionView == null) {
                descriptionView = (FLTextView) View.inflate(getContext(), R.layout.feed_tuning_menu_description, null);
            } else {
                removeView(descriptionView);
                descriptionView.setVisibility(VISIBLE);
            }
            List<FeedSectionLink> sectionLinks = this.sectionLinks;
            // Unlike show-more, the links are not filtered by follow state, so an empty list here
            // means the item has no linked topics at all.
            if (sectionLinks.isEmpty()) {
                descriptionView.setText(getResources().getString(R.string.tune_less_description_without_topics));
                homeFeedTuningMenuList.showTopDivider = false;
            } else {
                homeFeedTuningMenuList.showTopDivider = true;
                descriptionView.setText(getResources().getString(R.string.tune_less_description_with_topics));
                if (showLessTopicList == null) {
                    showLessTopicList = (ShowLessTopicList) View.inflate(getContext(), R.layout.show_less_topic_list, null);
                    showLessTopicList.setMaxRows(5);
                    // Each row reports its hide toggle as a negative topic preference.
                    TopicHiddenListener topicHiddenListener = new TopicHiddenListener() {
                        @Override
                        public void onTopicHidden(FeedSectionLink feedSectionLink, boolean isHidden) {
                            updatePreference(false, "topic", feedSectionLink.remoteid, section, isHidden);
                        }
                    };
                    // One row per topic, up to the list's maximum number of rows
                    int size = sectionLinks.size();
                    // With 8 links and maxRows of 5, rows are inflated for the first 5; with 2
                    // links, 2 rows are inflated.
                    for (int i = 0; i < size && i < showLessTopicList.maxRows; i++) {
                        FeedSectionLink sectionLink = sectionLinks.get(i);
                        ShowLessItemRow row = (ShowLessItemRow) View.inflate(showLessTopicList.getContext(),
                                R.layout.show_less_item_row, null);
                        row.setTitle(sectionLink.title);
                        row.setItem(sectionLink);
                        row.setOnRowClickListener(topicHiddenListener);
                        showLessTopicList.addView(row);
                    }
                } else {
                    showLessTopicList.setVisibility(VISIBLE);
                }
                addView(showLessTopicList);
            }

            descriptionView.setBackgroundColor(colorShowLess);
            addView(descriptionView);

            logUsageEvent(UsageEvent.EventAction.show_less);
        }
        // Sends a negative URL preference on both open and close.
        updatePreference(false, "url", feedItem.getSourceURL(), section, selected);
    }

    /**
     * Tags the event with the item, the section and navFrom, then submits it.
     */
    private void logUsageEvent(UsageEvent.EventAction eventAction) {
        flipboard.usage.UsageEvents
                .create(UsageEvent.EventCategory.item, eventAction, section, feedItem, null)
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .submit();
    }

    /**
     * Used when a tile is toggled off: every existing panel is removed and set GONE, and the menu
     * list drops its top divider, while the fields keep the views so the next open reuses them.
     */
    private void hideAllPanels() {
        homeFeedTuningMenuList.showTopDivider = false;

        if (descriptionView != null) {
            removeView(descriptionView);
            descriptionView.setVisibility(GONE);
        }

        if (topicTagList != null) {
            removeView(topicTagList);
            topicTagList.setVisibility(GONE);
        }

        if (showLessTopicList != null) {
            removeView(showLessTopicList);
            showLessTopicList.setVisibility(GONE);
        }
    }

    // Sends a positive or negative preference for the given key and value
    private static void updatePreference(boolean performPositive, String key, String value, Section section, boolean selected) {
        // performPositive picks the positive or negative endpoint; key says what is rated ("url"
        // or "topic") and value is its id. The request runs on the background scheduler and
        // NoOpObserver discards its result.
        if (performPositive) {
            AuthorizationService.client()
                    .positivePreferences(key, value, section.meta.remoteid, System.currentTimeMillis(), selected)
                    .subscribeOn(FlipboardManager.backgroundScheduler)
                    .subscribe(new NoOpObserver());
        } else {
            AuthorizationService.client()
                    .negativePreferences(key, value, section.meta.remoteid, System.currentTimeMillis(), selected)
                    .subscribeOn(FlipboardManager.backgroundScheduler)
                    .subscribe(new NoOpObserver());
        }
    }
}
