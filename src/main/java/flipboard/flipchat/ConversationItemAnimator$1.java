/*
 * Listener for one holder's add animation, started by
 * ConversationItemAnimator.runPendingAnimations. It reports the add's start and end back to that
 * animator, and when the last running animation ends it tells RecyclerView that all animations are
 * done.
 */
package flipboard.flipchat;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ConversationItemAnimator$1 implements ViewPropertyAnimatorListener {
    final ConversationItemAnimator animator;
    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimatorCompat viewPropertyAnimation;

    ConversationItemAnimator$1(ConversationItemAnimator animator, RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat viewPropertyAnimation) {
        this.animator = animator;
        this.holder = holder;
        this.viewPropertyAnimation = viewPropertyAnimation;
    }

    @Override
    public final void onAnimationStart(View view) {
        animator.dispatchAddStarting(holder);
    }

    @Override
    public final void onAnimationEnd(View view) {
        // Detaching the listener keeps a later animation on this view from calling back into this
        // finished add.
        viewPropertyAnimation.setListener(null);
        animator.dispatchAddFinished(holder);
        // The holder is removed before isRunning is checked, so that check can see whether this
        // was the last running add.
        animator.addingHolders.remove(holder);
        if (!animator.isRunning()) {
            animator.dispatchAnimationsFinished();
        }
    }

    @Override
    public final void onAnimationCancel(View view) {
        // Only alpha is restored here, so a cancelled add still leaves the item visible.
        ViewCompat.setAlpha(view, 1.0f);
    }
}
