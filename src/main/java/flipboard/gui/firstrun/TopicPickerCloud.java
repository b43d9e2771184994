package flipboard.gui.firstrun;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.SelectableTopicTagView;
import flipboard.gui.section.ListWrapper;
import flipboard.model.FirstLaunchTopicInfo;
import flipboard.model.TopicInfo;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.ClipboardHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Displays topics onscreen as a word-wrapped list, allowing the user to visually choose from them. */
public class TopicPickerCloud extends RecyclerView {
    /**
     * Null when loading failed; populate then does nothing, so the list stays empty.
     */
    FirstLaunchTopicInfo firstLaunchInfo;

    /** Topics passed in as already chosen, keyed by remote id. */
    private Map<String, TopicInfo> presetSelections;

    /** The topics shown at initial load. */
    List<TopicInfo> displayedTopics = new ArrayList<TopicInfo>();

    TopicSelectionListener selectionListener;

    /**
     * Keyed by remote id; a topic is either present or absent, so clicking toggles it.
     */
    Map<String, TopicInfo> selectedTopics = new ArrayMap<String, TopicInfo>();

    /** Topics waiting to be added to the list as new rows. */
    List<TopicInfo> pendingTopics;

    /** Maps topic ids to titles, used for sanity checking. */
    private Map<String, String> titlesById;

    /** Ids of topics that already exist as the user's sections; these are not shown. */
    private HashSet<String> sectionTopicIds = new HashSet<String>();

    private TopicPickerAdapter adapter;
    private OnTouchListener touchListener;
    /**
     * Horizontal padding in pixels, applied on both sides of each topic and of each row.
     */
    int itemSpacing;

    public TopicPickerCloud(Context context) {
        super(context);
        initialize(context);
    }

    public TopicPickerCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public TopicPickerCloud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        Resources res = context.getResources();
        this.itemSpacing = res.getDimensionPixelSize(R.dimen.item_space_mini_adjusted);
        // Rows are only appended or cleared, so the list's own size does not depend on its
        // content.
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(res.getDimensionPixelSize(R.dimen.topic_picker_fading_edge_length));
        this.presetSelections = new HashMap<String, TopicInfo>();
    }

    /** Loads the first launch topic info and populates the cloud from it. */
    public final void loadTopics() {
        try {
            firstLaunchInfo = FlipboardManager.instance.loadFirstLaunchTopicInfo();
        } catch (IOException e) {
            firstLaunchInfo = null;
            e.printStackTrace();
        }
        populate(null);
    }

    /** Allow the parent to receive topic selection updates. */
    public void setOnSelectedTopicsChangedListener(TopicSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Stored rather than installed so dispatchTouchEvent can notify it without consuming the
        // event; the return value of onTouch is ignored.
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.touchListener != null) {
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing unless firstLaunchInfo is set. With null or empty presets the first tranche
     * leads and a shuffled second tranche follows; otherwise the current displayed topics are
     * reused with preset selections merged in.
     */
    public final void populate(Map<String, TopicInfo> presetSelections) {
        if (this.firstLaunchInfo != null) {

            // We store all topics in one list to make it easier to shuffle the contents.
            cloudTopics = new ListWrapper<TopicInfo>(new ArrayList<TopicInfo>());
            pendingTopics = new ArrayList<TopicInfo>();

            // Sanity checking.
            titlesById = new ArrayMap<String, String>();
            collectTitles(firstLaunchInfo.alwaysFirstTrancheTopics);
            collectTitles(firstLaunchInfo.secondTrancheTopics);
            collectTitles(firstLaunchInfo.thirdTrancheTopics);
            collectTitles(firstLaunchInfo.topicHierarchy);
            // The map is only for duplicate detection; it is emptied once the check has run.
            titlesById.clear();

            List<TopicInfo> secondTrancheTopics;
            if (presetSelections == null || presetSelections.isEmpty()) {
                displayedTopics.clear();
                displayedTopics.addAll(firstLaunchInfo.alwaysFirstTrancheTopics);
                secondTrancheTopics = firstLaunchInfo.secondTrancheTopics;
                // Shuffles the list held by firstLaunchInfo in place, not a copy.
                Collections.shuffle(secondTrancheTopics, new Random());
            } else {
                // Copied before clearing, because displayedTopics is refilled from this list
                // below.
                secondTrancheTopics = new ArrayList<TopicInfo>(displayedTopics);
                displayedTopics.clear();

                this.presetSelections.putAll(presetSelections);
                for (TopicInfo t : secondTrancheTopics) {
                    if (this.presetSelections.containsKey(t.remoteid)) {
                        t.isSelected = this.presetSelections.get(t.remoteid).isSelected;
                        // Presets matched to a shown topic are removed, so only presets not
                        // already displayed are left to be prepended.
                        this.presetSelections.remove(t.remoteid);
                    }
                }

                // Unmatched presets go first, ahead of the previously displayed topics.
                secondTrancheTopics.addAll(0, this.presetSelections.values());
            }

            displayedTopics.addAll(secondTrancheTopics);

            pendingTopics.addAll(firstLaunchInfo.thirdTrancheTopics);

            // Split out the parent topics and the child topics; keep the hierarchy for lookup purposes.
            for (TopicInfo topicInfo : firstLaunchInfo.topicHierarchy) {
                cloudTopics.add(topicInfo);

                if (topicInfo.children != null) {
                    cloudTopics.addAll(topicInfo.children);
                }
            }

            // Remember the topics the user already has as sections, so they are left out.
            if (FlipboardManager.instance.user.hasSections()) {
                for (Section section : FlipboardManager.instance.user.sections) {
                    // Filled on every populate and never cleared, so ids only accumulate.
                    sectionTopicIds.add(section.meta.remoteid);
                }
            }

            Collections.shuffle(cloudTopics, new Random());
            showTopics(displayedTopics, true, false);
        }
    }

    /** For sanity checking. */
    private void collectTitles(List<TopicInfo> topics) {
        // Only active in debug mode; a repeated id or a repeated title anywhere in the tranches or
        // hierarchy throws.
        if (FlipboardManager.instance.debugMode) {
            for (TopicInfo topicInfo : topics) {
                if (titlesById.containsKey(topicInfo.remoteid) || titlesById.containsValue(topicInfo.title)) {
                    throw new IllegalStateException("Duplicate topic");
                }
                titlesById.put(topicInfo.remoteid, topicInfo.title);

                if (topicInfo.children != null && !topicInfo.children.isEmpty()) {
                    collectTitles(topicInfo.children);
                }
            }
        }
    }

    /**
     * TopicInfos that are to be displayed onscreen can be no longer than a row; this takes a list of
     * individually-measured {@link TopicMeasurement} instances, and groups them together into {@link TopicRow}s.
     */
    final List<Object> groupIntoRows(List<TopicMeasurement> topics) {
        // Rows are closed when adding a topic would use up the width or exceed three items.
        // Example: with a 1000 px screen and 10 px spacing, rows hold up to 980 px, and widths
        // 400, 400, 300 give two rows.
        List<Object> result = new ArrayList<Object>();

        int maxRowWidth = ClipboardHelper.getScreenWidth() - itemSpacing * 2;
        int maxRowItems = 3;
        int currentRowWidth = maxRowWidth;
        ArrayList<TopicInfo> currentRow = new ArrayList<TopicInfo>();

        for (TopicMeasurement measurement : topics) {
            currentRowWidth -= measurement.width;
            // The test is strict, so a topic that exactly fills the remaining width starts a new
            // row.
            if (currentRowWidth > 0 && currentRow.size() < maxRowItems) {
                currentRow.add(measurement.topic);
            } else {
                // When the very first topic is too wide this adds an empty row.
                result.add(new TopicRow(this, currentRow));

                // Reset for the next row.
                currentRow.clear();
                currentRowWidth = maxRowWidth - measurement.width;
                // A topic wider than a whole row is dropped.
                if (currentRowWidth > 0) {
                    currentRow.add(measurement.topic);
                }
            }
        }

        if (!currentRow.isEmpty()) {
            result.add(new TopicRow(this, currentRow));
        }

        return result;
    }

    /** Display a given set of topics. */
    public final void showTopics(List<TopicInfo> topics, boolean includeSelected, boolean rowsArePermanent) {
        // A new adapter is built each time, so its bound ids and pending children start empty.
        List<TopicMeasurement> measurements = measureTopics(topics, includeSelected);
        List<Object> rows = groupIntoRows(measurements);
        adapter = new TopicPickerAdapter(this, rows, rowsArePermanent);
        setAdapter(adapter);
    }

    public final void clearRows() {
        if (adapter != null) {
            adapter.rows.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public Map<String, TopicInfo> getSelectedTopics() {
        return selectedTopics;
    }

    /** All topics of the hierarchy, parents and children, in shuffled order. */
    List<TopicInfo> cloudTopics;

    /** Measures a list of topic names for the purposes of grouping them into rows. */
    final List<TopicMeasurement> measureTopics(List<TopicInfo> topics, boolean includeSelected) {
        List<TopicMeasurement> measurements = new ArrayList<TopicMeasurement>();
        SelectableTopicTagView measuringView = (SelectableTopicTagView) LayoutInflater.from(getContext()).inflate(R.layout.category_picker_topic_textview, this, false);

        for (TopicInfo topic : topics) {
            TopicMeasurement measurement = new TopicMeasurement(this);
            // Skips null or untitled topics, topics the user already has as sections, and, when
            // includeSelected is false, topics among the remaining presets.
            if (topic == null || topic.title == null
                    || sectionTopicIds.contains(topic.remoteid)
                    || (!includeSelected && this.presetSelections != null && !this.presetSelections.isEmpty() && this.presetSelections.get(topic.remoteid) != null)) {
                continue;
            }

            measuringView.setText(topic.title);
            // Measured unconstrained, so the width is the full single-line text width.
            measuringView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Adds the spacing on both sides, matching the row budget in groupIntoRows.
            measurement.width = measuringView.getMeasuredWidth() + itemSpacing * 2;
            measurement.topic = topic;
            measurements.add(measurement);
        }

        return measurements;
    }

    /**
     * Counts distinct topic ids bound to any row over the life of this view.
     */
    HashSet<String> shownTopicIds = new HashSet<String>();
    public int getShownItemsCount() {
        return shownTopicIds.size();
    }
}
