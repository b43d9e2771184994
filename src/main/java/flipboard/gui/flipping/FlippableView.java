package flipboard.gui.flipping;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One page slot of a flip container. It holds the page, or the provider that builds the page when
 * the slot is first shown.
 */
public class FlippableView extends FrameLayout {
    public boolean enabled = true;
    public boolean active = true;
    public long enabledTime;
    public long lastUpdateTime;

    View content;
    final ViewProvider provider;

    public FlippableView(Context context, View content, ViewProvider provider) {
        super(context);
        this.provider = provider;
        setContent(content);
    }

    /**
     * A view can have only one parent, so it leaves any old one first. Null leaves the slot empty.
     */
    final void setContent(View view) {
        removeAllViews();
        content = view;
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The page, or null while it is not built.
     */
    public View getChild() {
        return content;
    }

    /**
     * Builds the page from its provider if it is not built yet.
     */
    public void refresh() {
        // Builds only once; a page given directly is never rebuilt.
        if (content == null && provider != null) {
            setContent(provider.createView());
        }
        invalidate();
    }

    /**
     * Drops a page that the provider can build again.
     */
    public void release() {
        // Pages without a provider are kept, since nothing could build them again.
        if (provider != null) {
            setContent(null);
        }
    }
}
