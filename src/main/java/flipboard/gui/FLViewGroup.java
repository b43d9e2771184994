package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view group whose children have margins, with helpers to measure them and to stack them from
 * the top or the bottom.
 */
public abstract class FLViewGroup extends ViewGroup {
    public FLViewGroup(Context context) {
        super(context);
    }

    public FLViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Children inflated from XML get margin params, so their layout_margin attributes are read.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        // Params from addView keep width and height; margins start at 0.
        return new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        // Other params are converted first, so the MarginLayoutParams casts below hold.
        return params instanceof MarginLayoutParams;
    }

    /**
     * Measures a child that is there and not gone.
     */
    protected void measureChildView(View child, int widthMeasureSpec, int heightMeasureSpec) {
        // Used width and height are passed as 0, so each child may take the whole spec less its
        // own margins.
        if (child != null && child.getVisibility() != GONE) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /**
     * The height a child takes, margins included; 0 when it is missing or gone.
     */
    protected static int getChildHeight(View child) {
        if (child == null || child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        // Example: measured 20 with margins 4 and 6 takes 30.
        return child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    /**
     * Places the child below top, between left and right, and returns the height it takes.
     */
    protected static int layoutFromTop(View child, int top, int left, int right, int gravity) {
        int height = getChildHeight(child);
        // A missing or gone child is not laid out, and 0 is returned so callers stack on
        // unchanged.
        if (height > 0) {
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int x = horizontalPosition(child, left, right, gravity);
            // Example: top 10, top margin 4, measured 20 gives 14 to 34; 24 is returned, bottom
            // margin included.
            child.layout(x, top + params.topMargin, x + child.getMeasuredWidth(), top + params.topMargin + child.getMeasuredHeight());
        }
        return height;
    }

    /**
     * Places the child above bottom, between left and right, and returns the height it takes.
     */
    protected static int layoutFromBottom(View child, int bottom, int left, int right, int gravity) {
        int height = getChildHeight(child);
        if (height > 0) {
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int x = horizontalPosition(child, left, right, gravity);
            // Example: bottom 100, bottom margin 4, measured 20 gives 76 to 96.
            int childBottom = bottom - params.bottomMargin;
            child.layout(x, childBottom - child.getMeasuredHeight(), x + child.getMeasuredWidth(), childBottom);
        }
        return height;
    }

    private static int horizontalPosition(View child, int left, int right, int gravity) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        // The mask drops the relative bit, so END matches as RIGHT and START falls to the left
        // case whatever the layout direction. Centring ignores margins: left 0, right 100, width
        // 40 gives x 30.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            return left + (right - left - child.getMeasuredWidth()) / 2;
        }
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            return right - params.rightMargin - child.getMeasuredWidth();
        }
        // LEFT, START and no horizontal gravity all land here.
        return left + params.leftMargin;
    }

    // Items: the helpers the item action bar and the tuning menu use.

    /**
     * The heights the views take, margins included; missing and gone views add nothing.
     */
    protected static int sumMeasuredHeights(View[] views) {
        int sum = 0;
        for (View view : views) {
            // Missing or gone views add 0.
            sum += getChildHeight(view);
        }
        return sum;
    }

    /**
     * The width a child takes, margins included; 0 when it is missing or gone.
     */
    protected static int getWidthWithMargins(View child) {
        if (child == null || child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
    }

    /**
     * Places the child at left, between top and bottom as the vertical gravity says.
     */
    protected static void layoutLeft(View child, int left, int top, int bottom, int gravity) {
        // Uses the same missing-or-gone test as the height helpers.
        if (getChildHeight(child) > 0) {
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            // Only CENTER_VERTICAL centres, ignoring margins. Any other vertical gravity, BOTTOM
            // included, places the child at top plus top margin.
            int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL
                    ? top + (bottom - top - child.getMeasuredHeight()) / 2 : top + params.topMargin;
            child.layout(left + params.leftMargin, y, left + params.leftMargin + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
