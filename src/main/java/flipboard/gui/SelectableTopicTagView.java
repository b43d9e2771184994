/*
 * A text view that shows a TopicInfo's title. Each tap flips the topic's isSelected flag and
 * mirrors it in the view's selected state, background and text color. Any listener is told after
 * the view has changed.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.model.TopicInfo;

/**
 * A topic name that a tap selects or unselects; a selected topic is shown filled.
 */
public class SelectableTopicTagView extends FLTextView implements View.OnClickListener {
    private TopicInfo topic;
    private TopicClickListener listener;

    public SelectableTopicTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view handles its own clicks, so callers set a TopicClickListener rather than a click
        // listener.
        setOnClickListener(this);
    }

    public void setTopicTag(TopicInfo topic) {
        this.topic = topic;
        setText(topic.title);
        showSelected(topic.isSelected);
    }

    public void setOnTopicClickedListener(TopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps before setTopicTag do nothing.
        if (topic == null) {
            return;
        }
        // The flag is flipped on the TopicInfo object itself, so anyone holding that object sees
        // the new state, including the listener.
        topic.isSelected = !topic.isSelected;
        showSelected(topic.isSelected);
        if (listener != null) {
            listener.onTopicClicked(topic);
        }
    }

    private void showSelected(boolean selected) {
        setSelected(selected);
        // A selected topic is drawn as white text on blue, an unselected one as dark gray text on
        // light gray.
        setBackgroundResource(selected ? R.color.blue : R.color.lightgray);
        setTextColor(getResources().getColor(selected ? R.color.text_white : R.color.gray_dark));
    }
}
