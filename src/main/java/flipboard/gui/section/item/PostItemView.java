/*
 * Vertical item view. setItem builds the picture, title, byline and text into a column, wraps that
 * column in a PostItemPhone so that another arrangement can replace it, and adds an action bar
 * below. The wrapper takes whatever height the action bar leaves. setAudioState adds an
 * audio-state line at the top the first time it is called.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.item.FeedItemView;
import flipboard.gui.section.ItemActionBar;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager$AudioState;

/**
 * An item on a page: its picture, title, source and text, and its action bar. Used for posts, statuses, images,
 * videos, audio and section links.
 */
public class PostItemView extends LinearLayout implements FeedItemView {
    private FeedItem item;
    private PostItemPhone itemLayout;
    private TextView audioStateView;

    public PostItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.item_space);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        // Old children and the audio line are dropped, so a setAudioState call after a new item
        // creates its line again.
        removeAllViews();
        audioStateView = null;
        LinearLayout parts = new LinearLayout(getContext());
        parts.setOrientation(VERTICAL);
        if (item.image != null) {
            FLImageView image = new FLImageView(getContext());
            image.setImage(item.image, 0, 0);
            // Zero height with weight 1 lets the picture take whatever height the texts leave.
            parts.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        addText(parts, R.id.title, item.title, 18);
        // The byline prefers the author's display name and falls back to the service name.
        addText(parts, 0, item.authorDisplayName != null ? item.authorDisplayName : item.service, 12);
        // addText skips null parts, so an item without text adds no empty view.
        addText(parts, 0, item.text, 14);
        itemLayout = new PostItemPhone(getContext(), parts, item);
        addView(itemLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        ItemActionBar actionBar = new ItemActionBar(getContext());
        actionBar.setItem(section, item);
        addView(actionBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static void addText(LinearLayout parent, int id, String text, int sizeSp) {
        if (text != null) {
            TextView view = new FLTextView(parent.getContext());
            // An id of 0 means the view gets no id; only the title is given R.id.title.
            if (id != 0) {
                view.setId(id);
            }
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            parent.addView(view);
        }
    }

    /**
     * Shows whether the audio of this item is playing or buffering.
     */
    public void setAudioState(FLAudioManager$AudioState state) {
        if (audioStateView == null) {
            audioStateView = new FLTextView(getContext());
            audioStateView.setId(R.id.item_audio_state);
            // Index 0 puts the audio line above the item's other children.
            addView(audioStateView, 0);
        }
        // NOT_PLAYING hides the line. Any other state shows it, with the playing text for PLAYING
        // and the buffering text for every other state.
        audioStateView.setText(state == FLAudioManager$AudioState.PLAYING ? R.string.audio_state_playing : R.string.audio_state_buffering);
        audioStateView.setVisibility(state == FLAudioManager$AudioState.NOT_PLAYING ? GONE : VISIBLE);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    public ItemLayout getItemLayout() {
        return itemLayout;
    }
}
