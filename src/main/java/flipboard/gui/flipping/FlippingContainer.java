package flipboard.gui.flipping;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page at a time out of a list of pages. Swiping up (left when flipping horizontally)
 * flips to the next page, swiping down (right) to the previous one. A flip shows its page at
 * once; FLIP_FINISHED and FLIPS_IDLE follow on the main thread, as after an animation. Only the
 * current page and its neighbours are built.
 */
public class FlippingContainer extends ViewGroup {
    /**
     * List order is page order; each slot is also a child of this view.
     */
    final List<FlippableView> flippableViews = new ArrayList<>();
    /**
     * Kept within the pages by setCurrentViewIndex; 0 when there are none.
     */
    int currentIndex;
    private final int touchSlop;
    /**
     * Flip reports posted here always run on the main thread, whichever thread flipped.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Touch position at the last ACTION_DOWN, along the flip axis.
     */
    private float down;
    /**
     * Pages flip with sideways swipes instead of up and down.
     */
    public boolean horizontal;

    public FlippingContainer(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public List<FlippableView> getFlippableViews() {
        return flippableViews;
    }

    public FlippableView getFlippableView(int index) {
        return index >= 0 && index < flippableViews.size() ? flippableViews.get(index) : null;
    }

    public int getCurrentViewIndex() {
        return currentIndex;
    }

    public View getCurrentView() {
        FlippableView view = getFlippableView(currentIndex);
        return view != null ? view.getChild() : null;
    }

    /**
     * Flips land at once, so none is ever running.
     */
    public int getRunningFlips() {
        return 0;
    }

    public boolean isFlipping() {
        return false;
    }

    public void setCurrentViewIndex(int index) {
        // Clamps to the pages: with 5 pages, 7 becomes 4 and -2 becomes 0; with none, it is 0.
        currentIndex = Math.max(0, Math.min(index, flippableViews.size() - 1));
        showCurrent();
    }

    /**
     * Adds a page at index, or at the end for -1. Pages added at or before the current one keep the
     * current page in view.
     */
    public void addPage(int index, View page, ViewProvider provider) {
        FlippableView view = createFlippableView(page, provider);
        // Out-of-range indexes, -1 included, append.
        if (index < 0 || index > flippableViews.size()) {
            index = flippableViews.size();
        }
        // An insert at or before the current page moves the current index on, so the same page
        // stays current. Example: current 3, insert at 1, current becomes 4. The first page added
        // leaves it 0.
        if (index <= currentIndex && !flippableViews.isEmpty()) {
            currentIndex++;
        }
        // The list order, not the child order, decides a page's index.
        flippableViews.add(index, view);
        addView(view);
        showCurrent();
    }

    /**
     * Subclasses can supply their own slot type.
     */
    protected FlippableView createFlippableView(View page, ViewProvider provider) {
        return new FlippableView(getContext(), page, provider);
    }

    public void removePageAt(int index) {
        FlippableView view = getFlippableView(index);
        if (view != null) {
            flippableViews.remove(index);
            removeView(view);
            // A removal before the current page shifts it back. Removing the current page shows
            // the one that slid into its place, or the new last page.
            if (index < currentIndex) {
                currentIndex--;
            }
            setCurrentViewIndex(currentIndex);
        }
    }

    public void flipForward() {
        flipTo(currentIndex + 1, FlipUtil$Direction.NEXT);
    }

    public void flipBackward() {
        flipTo(currentIndex - 1, FlipUtil$Direction.PREVIOUS);
    }

    public void flipToTop() {
        flipTo(0, FlipUtil$Direction.PREVIOUS);
    }

    /**
     * Flipping on from the last page asks for more instead.
     */
    void flipTo(final int index, final FlipUtil$Direction direction) {
        // NEXT past the end asks for more and stays put, reporting the current index; an empty
        // container never asks.
        if (index >= flippableViews.size() && direction == FlipUtil$Direction.NEXT && !flippableViews.isEmpty()) {
            onFlip(FlipUtil$Message.FLIP_NEXT_TO_LOAD_MORE, currentIndex, direction);
        } else if (index >= 0 && index < flippableViews.size() && index != currentIndex) {
            onFlip(FlipUtil$Message.FLIP_WILL_COMPLETE, index, direction);
            // The new page shows before FLIP_FINISHED is sent.
            setCurrentViewIndex(index);
            // The final reports come on a later main-thread pass, as after an animation, so
            // listeners see FLIP_WILL_COMPLETE and the new page first.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFlip(FlipUtil$Message.FLIP_FINISHED, index, direction);
                    onFlip(FlipUtil$Message.FLIPS_IDLE, index, direction);
                }
            });
        }
    }

    /**
     * Called for each step of a flip.
     */
    protected void onFlip(FlipUtil$Message message, int index, FlipUtil$Direction direction) {
    }

    public void invalidateFrom(int index) {
        // A negative start counts from 0.
        for (int i = Math.max(0, index); i < flippableViews.size(); i++) {
            flippableViews.get(i).invalidate();
        }
    }

    /**
     * A page became enabled: show the pages again.
     */
    public void onViewEnabled() {
        showCurrent();
    }

    final void showCurrent() {
        for (int i = 0; i < flippableViews.size(); i++) {
            FlippableView view = flippableViews.get(i);
            // Only the current page and one on each side get built; farther pages keep whatever
            // they had.
            if (Math.abs(i - currentIndex) <= 1) {
                view.refresh();
            }
            // INVISIBLE rather than GONE, so every slot is still measured and laid out.
            view.setVisibility(i == currentIndex ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Every slot gets exactly this view's size, whether it is shown or not.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (FlippableView view : flippableViews) {
            view.measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (FlippableView view : flippableViews) {
            // All slots are stacked at full size; visibility decides which one shows.
            view.layout(0, 0, r - l, b - t);
        }
    }

    /**
     * Where the touch is along the axis pages flip on.
     */
    private float position(MotionEvent event) {
        return horizontal ? event.getX() : event.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down = position(event);
            // Never takes the down, so children still get taps.
            return false;
        }
        // Takes the gesture once it moves past the touch slop along the flip axis, in either
        // direction.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(position(event) - down) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down = position(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float distance = position(event) - down;
            // A swipe up or left (negative distance) goes forward. Within the slop, nothing
            // happens.
            if (distance < -touchSlop) {
                flipForward();
            } else if (distance > touchSlop) {
                flipBackward();
            }
        }
        // Claims every event so that ACTION_UP arrives here.
        return true;
    }
}
