/*
 * Each tap flips the row's own hidden flag, updates the toggle text to match, and then reports the
 * item with the new flag to the listener. Set the item and listener before taps count: with no
 * listener a tap only changes the text, and the listener gets whatever item was last set.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FeedSectionLink;

/**
 * A topic and whether it is hidden; a tap hides it or shows it again.
 */
public class ShowLessItemRow extends LinearLayout implements View.OnClickListener {
    private FeedSectionLink item;
    private TopicHiddenListener listener;
    private boolean hidden;

    public ShowLessItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.show_less_item_title)).setText(title);
    }

    public void setItem(FeedSectionLink item) {
        this.item = item;
    }

    public void setOnRowClickListener(TopicHiddenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The flag starts false and does not follow the item, so calling setItem again keeps the
        // previous flag.
        hidden = !hidden;
        ((TextView) findViewById(R.id.show_less_item_toggle)).setText(hidden ? R.string.topic_hidden : R.string.hide_topic);
        if (listener != null) {
            listener.onTopicHidden(item, hidden);
        }
    }
}
