package flipboard.gui.flipping;

import android.content.Context;
import android.view.View;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * A flip container that reports its flips as a stream and counts them.
 */
public class FlipView extends FlippingContainer {
    /**
     * The flip reports, sent on the thread that flips.
     */
    public static class PageEvents {
        /**
         * Serialized, so onNext calls from different threads never overlap.
         */
        public final Subject<FlipEvent, FlipEvent> flips = new SerializedSubject<>(PublishSubject.<FlipEvent>create());
    }

    public final PageEvents pageEvents = new PageEvents();
    public int flipCount;

    public FlipView(Context context) {
        super(context);
    }

    @Override
    protected void onFlip(FlipUtil$Message message, int index, FlipUtil$Direction direction) {
        if (message == FlipUtil$Message.FLIP_FINISHED) {
            // Counts only landed flips; will-complete reports and load-more requests are not
            // counted.
            flipCount++;
        }
        // flippableView may be null; for FLIP_NEXT_TO_LOAD_MORE, index is the current page.
        pageEvents.flips.onNext(new FlipEvent(message, index, direction, getFlippableView(index)));
    }

    /**
     * The page at index, or null while it is not built.
     */
    public View getPageAt(int index) {
        FlippableView view = getFlippableView(index);
        return view != null ? view.getChild() : null;
    }

    public int getNumberOfPages() {
        return flippableViews.size();
    }

    public void addPage(View page) {
        // -1 appends at the end.
        addPage(-1, page, null);
    }

    public void insertPage(int index, View page, ViewProvider provider) {
        addPage(index, page, provider);
    }

    public void removePage(View page) {
        // Matches by identity; a page that is not found is ignored.
        for (int i = 0; i < flippableViews.size(); i++) {
            if (flippableViews.get(i).content == page) {
                // Detaches the page from its slot first, so it can be added elsewhere.
                flippableViews.get(i).setContent(null);
                removePageAt(i);
                return;
            }
        }
    }

    /**
     * Flips to the last page and returns its index.
     */
    public int flipToEnd() {
        // With no pages, last is -1 and no flip happens.
        int last = flippableViews.size() - 1;
        flipTo(last, FlipUtil$Direction.NEXT);
        return last;
    }

    /**
     * Flips land at once; the renderer is the view itself.
     */
    public FlipView getRenderer() {
        return this;
    }

    /**
     * Runs the listener once the flips under way have landed.
     */
    public void addCompletionListener(Runnable listener) {
        // Posted rather than run now. While the view is attached, it comes after flip reports
        // already queued on the main thread.
        post(listener);
    }

    public void refreshPages() {
        showCurrent();
    }
}
