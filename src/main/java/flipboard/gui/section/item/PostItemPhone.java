/*
 * Frame that holds a post's default view and a hidden alternative layout. setLayout fills the
 * alternative with the title and the shared image view in the chosen arrangement, hides the
 * default view and marks the layout as overridden. Each further call to setLayout rebuilds the
 * alternative from scratch.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem;

/**
 * A post's parts: the default arrangement, or one a developer forces (setLayout), shown in its own
 * view.
 */
public class PostItemPhone extends FrameLayout implements ItemLayout {
    public boolean layoutOverridden;
    public PostItemPhone$Layout overrideLayout;
    public final View defaultView;
    public final LinearLayout overrideView;
    public final FLImageView imageView;
    public final ViewGroup container = this;
    private final FeedItem item;

    public PostItemPhone(Context context, View defaultView, FeedItem item) {
        super(context);
        this.defaultView = defaultView;
        this.item = item;
        addView(defaultView);
        overrideView = new LinearLayout(context);
        overrideView.setVisibility(GONE);
        addView(overrideView);
        imageView = new FLImageView(context);
    }

    public void setLayout(PostItemPhone$Layout layout) {
        layoutOverridden = true;
        overrideLayout = layout;
        overrideView.removeAllViews();
        // IMAGE_TOP and FULL_BLEED stack vertically with the image first; the other layouts put
        // the title and image side by side.
        boolean imageFirst = layout == PostItemPhone$Layout.IMAGE_TOP || layout == PostItemPhone$Layout.FULL_BLEED;
        overrideView.setOrientation(imageFirst ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        TextView title = new FLTextView(getContext());
        title.setText(item.title);
        // FULL_BLEED leaves the title out, so the image alone fills the view.
        if (layout != PostItemPhone$Layout.FULL_BLEED) {
            overrideView.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (layout != PostItemPhone$Layout.NO_IMAGE) {
            // Passes the view's current size, which is 0 by 0 if the view has not been laid out
            // yet.
            imageView.setImage(item.image, getWidth(), getHeight());
            // Only IMAGE_RIGHT lets the image take its own height; the other layouts stretch it to
            // the parent's height.
            int imageHeight = layout == PostItemPhone$Layout.IMAGE_RIGHT ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT;
            overrideView.addView(imageView, imageFirst ? 0 : overrideView.getChildCount(), new LinearLayout.LayoutParams(0, imageHeight, 1));
        }
        defaultView.setVisibility(GONE);
        overrideView.setVisibility(VISIBLE);
        container.requestLayout();
    }
}
