// Small working replacement for the bottom sheet library: a FrameLayout that slides a sheet view up
// from its bottom edge over its other children. The sheet first peeks (half the layout's height at
// most), a vertical drag moves it between peeked and expanded or drags it away, and a tap beside
// it dismisses it.
package com.flipboard.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN, PREPARING, PEEKED, EXPANDED
    }

    private final List<OnSheetStateChangeListener> stateListeners = new ArrayList<>();
    private final int touchSlop;
    private State state = State.HIDDEN;
    private View sheetView;
    private ViewTransformer viewTransformer;
    private OnSheetDismissedListener onSheetDismissed;
    private ValueAnimator animator;
    private float translation;
    private float dimAlpha;
    private float downY;
    private float downTranslation;
    private boolean dragging;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Shows sheetView, replacing (and dismissing) any sheet already shown. The transformer and the
     * dismissed listener, either of which may be null, belong to this sheet only.
     */
    public void showWithSheetView(View sheetView, ViewTransformer viewTransformer,
            OnSheetDismissedListener onSheetDismissed) {
        // A sheet already shown is taken out at once, without sliding away, and the new sheet
        // starts showing straight after; the library instead animates the old sheet's dismissal
        // and shows the new one only when that ends.
        if (this.sheetView != null) {
            OnSheetDismissedListener replaced = this.onSheetDismissed;
            removeSheet();
            if (replaced != null) {
                replaced.onDismissed(this);
            }
        }
        this.sheetView = sheetView;
        this.viewTransformer = viewTransformer;
        this.onSheetDismissed = onSheetDismissed;
        translation = 0;
        addView(sheetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        sheetView.setTranslationY(getHeight());
        setState(State.PREPARING);
    }

    /** Slides the sheet away, then removes it; does nothing while no sheet is shown. */
    public void dismissSheet() {
        if (sheetView != null) {
            animateTo(0, null);
        }
    }

    public State getState() {
        return state;
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateListeners.add(listener);
    }

    private void setState(State newState) {
        if (state != newState) {
            state = newState;
            for (OnSheetStateChangeListener listener : new ArrayList<>(stateListeners)) {
                listener.onSheetStateChanged(newState);
            }
        }
    }

    private float getMaxTranslation() {
        return sheetView.getHeight();
    }

    private float getPeekedTranslation() {
        return Math.min(getMaxTranslation(), getHeight() / 2f);
    }

    private void setTranslation(float newTranslation) {
        translation = newTranslation;
        sheetView.setTranslationY(sheetView.getHeight() - translation);
        if (viewTransformer != null) {
            viewTransformer.transformView(translation, getMaxTranslation(), this, sheetView);
            dimAlpha = viewTransformer.getDimAlpha(translation, getMaxTranslation(), getPeekedTranslation(), this);
        }
        invalidate();
    }

    /** Animates to the given translation and then enters endState; a null endState dismisses. */
    private void animateTo(float target, final State endState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(translation, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTranslation((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                animator = null;
                if (endState != null) {
                    setState(endState);
                } else {
                    OnSheetDismissedListener listener = onSheetDismissed;
                    removeSheet();
                    if (listener != null) {
                        listener.onDismissed(BottomSheetLayout.this);
                    }
                    setState(State.HIDDEN);
                }
            }
        });
        animator.start();
    }

    /** Settles at the nearest resting place: expanded, peeked, or gone. */
    private void settle() {
        float peeked = getPeekedTranslation();
        if (peeked < getMaxTranslation() && translation >= (peeked + getMaxTranslation()) / 2) {
            animateTo(getMaxTranslation(), State.EXPANDED);
        } else if (translation >= peeked / 2) {
            animateTo(peeked, peeked < getMaxTranslation() ? State.PEEKED : State.EXPANDED);
        } else {
            animateTo(0, null);
        }
    }

    private void removeSheet() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        removeView(sheetView);
        sheetView = null;
        viewTransformer = null;
        onSheetDismissed = null;
        translation = 0;
        dimAlpha = 0;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sheetView == null) {
            return;
        }
        if (state == State.PREPARING && animator == null) {
            setTranslation(0);
            float peeked = getPeekedTranslation();
            animateTo(peeked, peeked < getMaxTranslation() ? State.PEEKED : State.EXPANDED);
        } else if (state == State.EXPANDED && animator == null) {
            setTranslation(getMaxTranslation());
        } else {
            setTranslation(Math.min(translation, getMaxTranslation()));
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == sheetView && dimAlpha > 0) {
            canvas.drawColor(Color.argb((int) (255 * Math.min(dimAlpha, 1)), 0, 0, 0));
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private boolean isBesideSheet(float y) {
        return y < getHeight() - translation;
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A drag moves the sheet when peeked, or downwards when expanded and its content is at the top. */
    private boolean startsDrag(float y) {
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop) {
            return false;
        }
        return state == State.PEEKED || (state == State.EXPANDED && dy > 0 && !canScrollUp(sheetView));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (sheetView == null) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downTranslation = translation;
                dragging = false;
                return animator != null || isBesideSheet(downY);
            case MotionEvent.ACTION_MOVE:
                dragging = startsDrag(event.getY());
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sheetView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downTranslation = translation;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && animator == null) {
                    dragging = startsDrag(event.getY());
                }
                if (dragging) {
                    float moved = downTranslation + downY - event.getY();
                    setTranslation(Math.max(0, Math.min(moved, getMaxTranslation())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                } else if (animator == null && event.getActionMasked() == MotionEvent.ACTION_UP
                        && isBesideSheet(downY)) {
                    dismissSheet();
                }
                break;
            default:
                break;
        }
        // The sheet takes every touch while it is shown, so none reaches the views behind it.
        return true;
    }
}
