/*
 * RecyclerView item animator that gives newly added items its own grow-and-fade-in animation and
 * passes removes, moves and changes to a wrapped DefaultItemAnimator. Adds go through two lists.
 * animateAdd shrinks and hides an item and queues it in pendingAddHolders. runPendingAnimations
 * then moves each queued holder into addingHolders and starts its animation, whose listener
 * removes the holder again when it ends. isRunning combines addingHolders with the wrapped
 * animator, and endAnimation and endAnimations force queued adds straight to their final state.
 */
package flipboard.flipchat;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;

final class ConversationItemAnimator extends SimpleItemAnimator {
    final ConversationActivity activity;
    private SimpleItemAnimator defaultAnimator;
    /**
     * Adds accepted by animateAdd but not yet started; runPendingAnimations, endAnimation and
     * endAnimations empty it.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAddHolders;
    /**
     * Adds whose animation is running; package-visible so the end listener can remove its holder,
     * and while it is non-empty isRunning reports true.
     */
    ArrayList<RecyclerView.ViewHolder> addingHolders;

    ConversationItemAnimator(ConversationActivity activity) {
        this.defaultAnimator = new DefaultItemAnimator();
        this.pendingAddHolders = new ArrayList();
        this.addingHolders = new ArrayList();
        this.activity = activity;
    }

    @Override
    public final void runPendingAnimations() {
        defaultAnimator.runPendingAnimations();
        for (RecyclerView.ViewHolder holder : pendingAddHolders) {
            addingHolders.add(holder);
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
            // Animates from the 0.5 scale and 0 alpha set in animateAdd to full size over 300 ms;
            // an overshoot tension of 1.5 carries the scale briefly past 1.0 before it settles.
            animation.alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(300L).setInterpolator(new OvershootInterpolator(1.5f))
                    .setListener(new ConversationItemAnimator$1(this, holder, animation)).start();
        }
        pendingAddHolders.clear();
    }

    @Override
    public final boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Ending any animation already on this holder first removes it from the queue, so a holder
        // added again while still queued is not queued twice.
        endAnimation(holder);
        holder.itemView.setScaleY(0.5f);
        holder.itemView.setScaleX(0.5f);
        holder.itemView.setAlpha(0.0f);
        pendingAddHolders.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations later, and that is where
        // the queued add actually starts.
        return true;
    }

    @Override
    public final boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        return defaultAnimator.animateRemove(viewHolder);
    }

    @Override
    public final boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        return defaultAnimator.animateMove(viewHolder, fromX, fromY, toX, toY);
    }

    @Override
    public final boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return defaultAnimator.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }

    @Override
    public final void endAnimation(RecyclerView.ViewHolder holder) {
        defaultAnimator.endAnimation(holder);
        holder.itemView.animate().cancel();
        // Only a still-queued add is reset and reported here; a holder that is not in the queue is
        // left to its animation listener.
        if (pendingAddHolders.remove(holder)) {
            holder.itemView.setAlpha(1.0f);
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
            dispatchAddFinished(holder);
        }
    }

    @Override
    public final void endAnimations() {
        defaultAnimator.endAnimations();
        // Walking backwards keeps the index valid if a cancel leads the end listener to remove
        // that holder from addingHolders.
        for (int i = addingHolders.size() - 1; i >= 0; --i) {
            ViewCompat.animate(addingHolders.get(i).itemView).cancel();
        }
        // Queued adds are shown at full size and reported finished right away, and leave the queue
        // so that the next runPendingAnimations does not animate and report them again.
        for (RecyclerView.ViewHolder holder : pendingAddHolders) {
            holder.itemView.setAlpha(1.0f);
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
            dispatchAddFinished(holder);
        }
        pendingAddHolders.clear();
        dispatchAnimationsFinished();
    }

    @Override
    public final boolean isRunning() {
        // The add listener checks this after removing its holder, to decide whether to dispatch
        // that all animations are finished.
        return !addingHolders.isEmpty() || defaultAnimator.isRunning();
    }
}
