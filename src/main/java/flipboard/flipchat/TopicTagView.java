/*
 * Tag view that shows a feed item's topic title and opens that topic's section when tapped.
 * onFinishInflate inflates the inner layout and binds the title, so setTopic and setInverted work
 * only after inflation. setTopic stores the link and hides the whole view when there is no titled
 * topic. The click handler logs a usage event, registers the section with FlipboardManager if none
 * with that remote id is there yet, and starts it from the hosting activity.
 */
package flipboard.flipchat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.UsageLogger;

public class TopicTagView extends LinearLayout {
    @Bind(R.id.topic_tag_title)
    FLTextView title;
    /**
     * The last topic passed to setTopic; onClick builds its section from it.
     */
    private FeedSectionLink topicLink;

    public TopicTagView(Context context) {
        super(context);
    }

    public TopicTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopicTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        // Inflating into this view makes the layout's views its children, where the Bind step then
        // finds the title.
        inflate(getContext(), R.layout.flipchat_feed_item_topic_tag, this);

        ButterKnife.bind(this);
    }

    public final void setItem(FeedItem item) {
        setTopic(item.getTopicSectionLink());
    }

    /**
     * Shows the topic; the item action bar gives it the item's topic link.
     */
    public final void setTopic(FeedSectionLink topic) {
        topicLink = topic;
        // A null topic or an empty title hides the view entirely, and GONE takes up no layout
        // space.
        if (topicLink != null && !TextUtils.isEmpty(topicLink.title)) {
            title.setText(topicLink.title);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Light text for dark backgrounds.
     */
    public void setInverted(boolean inverted) {
        title.setTextColor(getResources().getColor(inverted ? R.color.white_70 : R.color.grey_text_attribution));
    }

    @OnClick(R.id.topic_tag_container)
    public void onClick() {
        UsageLogger.instance.logEvent("topicButtonTapped");
        Section section = new Section(topicLink);
        // A section is added only when its remote id is new, so tapping the same topic twice does
        // not register it twice.
        if (FlipboardManager.instance.sections.get(section.meta.remoteid) == null) {
            FlipboardManager.instance.sections.add(section);
        }
        // The view's context must be a FlipboardActivity; for any other context this cast throws
        // ClassCastException.
        FlipboardActivity flipboardActivity = (FlipboardActivity) getContext();
        flipboardActivity.startActivity(section.createIntent(flipboardActivity, "topic_tag"));

    }
}
