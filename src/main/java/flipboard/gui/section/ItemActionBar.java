/*
 * Bar shown with a feed item, holding a topic tag on the left, share, like, comment and flip
 * buttons, and a line of like, comment and reflip counts. setItem picks which buttons show and
 * stores the item and section that the click handlers read. While the bar is attached to a window
 * and the item is social, the bar observes the primary item's commentary, and onCommentaryChanged
 * rebuilds the count line and button states. onMeasure and onLayout put the count line at the
 * bottom, with the button row right-aligned above it and the tag on the left.
 */
package flipboard.gui.section;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.flipchat.TopicTagView;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewGroup;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.HasCommentaryItem;
import flipboard.model.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.UsageLogger;
import flipboard.toolbox.Format;
import flipboard.util.FlipboardUtil;
import flipboard.util.ItemActions;

import java.util.ArrayList;
import java.util.List;

public class ItemActionBar extends FLViewGroup implements HasCommentaryItem$CommentaryChangedObserver {
    private FeedItem feedItem;
    private Section section;
    /**
     * Light-on-dark styling flag, passed to every button update, the topic tag and the count text
     * color.
     */
    private boolean inverted;
    /**
     * Stays null until setItem runs; updateButtons does nothing while it is null.
     */
    private ConfigService configService;
    /**
     * Tells whether this bar observes the item's commentary; the attach and detach hooks read it
     * so that registration and removal match.
     */
    private boolean socialEnabled;

    @Bind(R.id.item_action_bar_activity_text) FLTextView activityText;
    @Bind(R.id.item_action_bar_button_container) LinearLayout actionItemsContainer;
    @Bind(R.id.item_action_bar_topic_tag) public TopicTagView topicTagView;
    @Bind(R.id.item_action_bar_share_button) FLChameleonImageView shareButton;
    @Bind(R.id.item_action_bar_like_button) public FLChameleonImageView likeButton;
    @Bind(R.id.item_action_bar_comment_button) public FLChameleonImageView commentButton;
    @Bind(R.id.item_action_bar_flip_button) public FLChameleonImageView flipButton;

    public ItemActionBar(Context context) {
        super(context);
        init();
    }

    public ItemActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_bar, this);
        // Binding runs before the flip listener is set because the flip button field is filled in
        // by this call.
        ButterKnife.bind(this);
        // The flip button flips the item its tag holds into a magazine.
        flipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item from the view's tag, which setItem sets, instead of from the
                // feedItem field.
                ItemActions.addToMagazine((FlipboardActivity) getContext(), section, (FeedItem) v.getTag(), "layout_button");
            }
        });
    }

    /**
     * Height is the taller of the tag and the button row, plus the count line and the vertical
     * padding. For example, a 40px tag, a 48px row, a 20px count line and 8px of padding give 48 +
     * 20 + 8 = 76.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height;

        measureChildView(activityText, widthMeasureSpec, heightMeasureSpec);
        // The count line and the button row are measured against the full width.
        measureChildView(actionItemsContainer, widthMeasureSpec, heightMeasureSpec);

        final int firstTakenUpWidth = getWidthWithMargins(actionItemsContainer);
        // The tag is measured with the button row's width, margins included, counted as already
        // used, so it only gets the space left beside the row.
        measureChildWithMargins(topicTagView, widthMeasureSpec, firstTakenUpWidth, heightMeasureSpec, 0);

        height = Math.max(getChildHeight(topicTagView), getChildHeight(actionItemsContainer)) + getChildHeight(activityText) + getPaddingBottom() + getPaddingTop();

        setMeasuredDimension(width, height);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int leftPadding = getPaddingLeft();
        final int rightPadding = getPaddingRight();
        final int contentRight = right - left - rightPadding;
        final int contentBottom = bottom - top - getPaddingBottom();

        int layoutBottom = contentBottom;

        // What layoutFromBottom returns is subtracted, so the button row's bottom edge sits on top
        // of the count line.
        layoutBottom -= layoutFromBottom(activityText, layoutBottom, leftPadding, contentRight, Gravity.RIGHT);
        layoutFromBottom(actionItemsContainer, layoutBottom, leftPadding, contentRight, Gravity.RIGHT);
        // The tag is centered vertically in the band between the top padding and the top of the
        // count line.
        layoutLeft(topicTagView, leftPadding, getPaddingTop(), layoutBottom, Gravity.CENTER_VERTICAL);
    }

    public void setInverted(boolean inverted) {
        // Repeating the current value returns early without restyling.
        if (inverted != this.inverted) {
            this.inverted = inverted;
            updateButtons();
            topicTagView.setInverted(inverted);
            activityText.setTextColor(getResources().getColor(inverted ? R.color.white_70 : R.color.grey_text_attribution));
        }
    }

    /**
     * Binds this bar to an item. A null social service name is treated as "flipboard", and only
     * that service shows like and comment. The capability flags (canShareLink, canLike, canReply)
     * can then only hide buttons, never show them. A bar given another item while attached moves
     * its commentary observer to the new item.
     */
    public final void setItem(Section section, FeedItem feedItem) {
        // At this point this.feedItem still holds the previous item, so the observer comes off the
        // old item before the field is replaced.
        if (socialEnabled && getWindowToken() != null) {
            this.feedItem.getPrimaryItem().removeObserver(this);
        }
        String socialServiceName = feedItem.socialServiceName();
        if (socialServiceName == null) {
            socialServiceName = "flipboard";
        }
        this.configService = FlipboardManager.instance.getConfigService(socialServiceName);

        // The flip button's click handler reads the item back from this tag.
        flipButton.setTag(feedItem);
        if (socialServiceName.equals("flipboard")) {
            likeButton.setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.VISIBLE);
        } else {
            likeButton.setVisibility(View.GONE);
            commentButton.setVisibility(View.GONE);
        }

        shareButton.setVisibility(feedItem.canShareLink ? View.VISIBLE : View.GONE);
        flipButton.setVisibility(feedItem.canShareLink ? View.VISIBLE : View.GONE);

        if (!feedItem.canLike) {
            likeButton.setVisibility(View.GONE);
        }

        if (!feedItem.canReply) {
            commentButton.setVisibility(View.GONE);
        }

        // The fields are assigned before updateButtons, which reads feedItem to show the like
        // state.
        this.feedItem = feedItem;
        this.section = section;
        updateButtons();

        FeedSectionLink topic = this.feedItem.getTopicSectionLink();
        if (topic != null && !TextUtils.isEmpty(topic.title)) {
            topicTagView.setTopic(topic);
            topicTagView.setVisibility(View.VISIBLE);
        } else {
            topicTagView.setVisibility(View.GONE);
        }

        String service = feedItem.getPrimaryItem().service;
        // Commentary is shown only for items whose primary item has a social id or whose service
        // is "flipboard".
        socialEnabled = feedItem.getPrimaryItem().flipboardSocialId != null || (service != null && service.equals("flipboard"));
        if (socialEnabled) {
            updateCommentary(feedItem.getPrimaryItem());
            // When the bar is detached, registration waits for onAttachedToWindow, so the bar is
            // never added twice.
            if (getWindowToken() != null) {
                feedItem.getPrimaryItem().addObserver(this);
            }
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The counts are refreshed after registering because no change events arrive while the bar
        // is detached.
        if (socialEnabled) {
            feedItem.getPrimaryItem().addObserver(this);
            updateCommentary(feedItem.getPrimaryItem());
        }
    }

    /**
     * Pairs with the registration in onAttachedToWindow or setItem.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (socialEnabled) {
            feedItem.getPrimaryItem().removeObserver(this);
        }
    }

    @Override public void onCommentaryChanged(HasCommentaryItem item) {
        // A commentary change can flip the like state as well as the counts, so both are
        // refreshed.
        updateCommentary(item);
        updateButtons();
    }

    private void updateCommentary(HasCommentaryItem item) {
        CommentaryResult$Item commentary = item.commentary;

        String text = null;
        if (commentary != null) {
            // Holds at most three parts, in order: likes, comments, reflips; zero counts are left
            // out.
            List<String> parts = new ArrayList<String>(3);

            String likesString = formatActivityCount(commentary.likeCount, R.string.liked_this_inline_n_person_format, R.string.liked_this_inline_n_people_format);
            if (likesString != null) {
                parts.add(likesString);
            }

            String commentString = formatActivityCount(commentary.commentCount, R.string.comment_single_inline_format, R.string.comments_multiple_inline_format);
            if (commentString != null) {
                parts.add(commentString);
            }

            String reflipString = formatActivityCount(commentary.shareCount, R.string.reflip_single_inline_format, R.string.reflips_multiple_inline_format);
            if (reflipString != null) {
                parts.add(reflipString);
            }

            if (!parts.isEmpty()) {
                // For example, 1 like, 0 comments and 3 reflips give two parts, the singular like
                // string and the plural reflip string, joined with the separator.
                text = Format.join(getResources().getString(R.string.attribution_inline_activity_separator), parts);
            }
        }

        // When the commentary is null or every count is zero, the count line is hidden and the
        // bar's bottom padding is set to item_space; when there is text, the padding goes to 0 and
        // the line supplies the bottom spacing.
        if (text == null) {
            activityText.setVisibility(GONE);
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.item_space));
        } else {
            activityText.setVisibility(VISIBLE);
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
        }
        activityText.setText(text);
    }

    /**
     * Returns null for zero or negative counts so that the caller skips them. A count of 1 picks
     * the singular resource and any larger count picks the plural, and the count is formatted into
     * the chosen string; 5 uses the plural format.
     */
    private String formatActivityCount(int count, int singular, int plural) {
        if (count > 0) {
            String s;
            if (count == 1) {
                s = getResources().getString(singular);
            } else {
                s = getResources().getString(plural);
            }

            return Format.format(s, count);
        } else {
            return null;
        }
    }

    private void updateButtons() {
        // configService is set only in setItem, so a setInverted call before any item is bound
        // restyles nothing.
        if (configService != null) {
            FlipboardUtil.updateActionButton(shareButton, inverted, false);
            // Only the like button shows an active state, taken from the primary item's isLiked.
            FlipboardUtil.updateActionButton(likeButton, inverted, feedItem.getPrimaryItem().isLiked());
            FlipboardUtil.updateActionButton(commentButton, inverted, false);
            FlipboardUtil.updateActionButton(flipButton, inverted, false);
        }
    }

    @OnClick(R.id.item_action_bar_share_button) public void onShareClicked() {
        ItemActions.share((FlipboardActivity) getContext(), feedItem, section, "layout");
    }

    @OnClick(R.id.item_action_bar_like_button) public void onSocialLikeClick() {
        UsageLogger.instance.logEvent("likeButtonTapped");
        FlipboardActivity context = (FlipboardActivity) getContext();

        // Like state lives on the primary item, and the item's ad metric values go along with the
        // toggle.
        ItemActions.toggleLike(feedItem.getPrimaryItem(), context, section, feedItem.getAdMetricValues());
    }

    @OnClick({R.id.item_action_bar_comment_button, R.id.item_action_bar_activity_text}) public void onSocialCommentClick() {
        UsageLogger.instance.logEvent("commentButtonTapped");
        FlipboardActivity context = (FlipboardActivity) getContext();

        ItemActions.openComments(feedItem, section, context, "layout_button");
    }
}
