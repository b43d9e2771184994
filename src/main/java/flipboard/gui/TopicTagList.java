/*
 * Turns feed links into horizontal rows inside this vertical list, three tags to a row. Each
 * link's id, title and feed type are copied into a new TopicInfo for its tag. Call setMaxRows
 * before setTopics, because it only limits later builds. setOnTopicClickedListener reaches the
 * tags already built and is kept for tags built afterwards.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.model.FeedSectionLink;
import flipboard.model.TopicInfo;

import java.util.List;

/**
 * Topics to follow as tags in rows of up to three; a tap selects or unselects one.
 */
public class TopicTagList extends LinearLayout {
    private int maxRows = Integer.MAX_VALUE;
    private TopicClickListener listener;

    public TopicTagList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public void setOnTopicClickedListener(TopicClickListener listener) {
        this.listener = listener;
        // The casts need every child to be a row that holds only tag views, as setTopics builds
        // them.
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ((SelectableTopicTagView) row.getChildAt(j)).setOnTopicClickedListener(listener);
            }
        }
    }

    public void setTopics(List<FeedSectionLink> links) {
        removeAllViews();
        // i / 3 is the row index and a new row starts at each multiple of three. For example, with
        // maxRows 2 and seven links, links 0 to 5 are placed and the loop stops at i = 6.
        for (int i = 0; i < links.size() && i / 3 < maxRows; i++) {
            if (i % 3 == 0) {
                addView(new LinearLayout(getContext()));
            }
            TopicInfo topic = new TopicInfo();
            topic.remoteid = links.get(i).remoteid;
            topic.title = links.get(i).title;
            topic.feedType = links.get(i).feedType;
            SelectableTopicTagView tag = (SelectableTopicTagView) View.inflate(getContext(), R.layout.category_picker_topic_textview, null);
            tag.setTopicTag(topic);
            tag.setOnTopicClickedListener(listener);
            ((LinearLayout) getChildAt(getChildCount() - 1)).addView(tag);
        }
    }
}
