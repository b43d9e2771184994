/*
 * Finishes a round of page adding. It syncs the scrubber, re-enables every page, clears the
 * adding-pages flag, optionally jumps to the first page and shows a one-time flip hint. It may
 * then append an end page, and finally either reports empty content or queues a synthetic rate-me
 * item at the front of the ungrouped items. Without a flip container, only the adding-pages flag
 * is cleared.
 */
package flipboard.gui.section;

import android.content.SharedPreferences;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.flipping.FlippableView;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.Log;

import rx.functions.Action0;

final class SectionFragment$24
  implements Action0
{
  final SectionFragment fragment;
  final boolean jumpToStart;
  final boolean animated;
  final FlipboardActivity activity;
  
  SectionFragment$24(SectionFragment fragment, boolean jumpToStart, boolean animated, FlipboardActivity activity)
  {
    this.fragment = fragment;
    this.jumpToStart = jumpToStart;
    this.animated = animated;
    this.activity = activity;
  }
  
  @Override
  public final void call()
  {
    this.fragment.setScrubberPosition(this.fragment.currentIndex);
    FlippingContainer flipView = this.fragment.getFlipView();
    if (flipView != null)
    {
      this.fragment.setScrubberPages(this.fragment.groups.size());
      for (FlippableView flippableView : flipView.getFlippableViews())
      {
        // Every view gets the same current time and is marked active and enabled. The container's
        // onViewEnabled is called only for views that were disabled before.
        int wasDisabled = !flippableView.enabled ? 1 : 0;
        flippableView.lastUpdateTime = flippableView.enabledTime = System.currentTimeMillis();
        flippableView.active = true;
        flippableView.enabled = true;
        if (wasDisabled != 0) {
          ((FlippingContainer)flippableView.getParent()).onViewEnabled();
        }
      }
      // Invalidation starts at index 0, so every page is redrawn after the changes above.
      flipView.invalidateFrom(0);
      // getAndSet clears the flag and returns its previous value. A false previous value only logs
      // a warning.
      if (!this.fragment.addingPages.getAndSet(false)) {
        Log.main.warning("Oops: just done updating, but according to the boolean we weren't updating at all.");
      }
      this.fragment.checkViewGroupSizes("adding pages");
      // With animation the container flips to the top; otherwise it jumps straight to view 0. In
      // both cases the fragment's index is reset to 0.
      if (this.jumpToStart)
      {
        if (this.animated) {
          flipView.flipToTop();
        } else {
          flipView.setCurrentViewIndex(0);
        }
        this.fragment.setCurrentIndex(0);
      }
      // Only the two toast hint types show a message and submit a hint usage event tagged with the
      // matching type. Any other hint type shows nothing.
      if ((this.fragment.hintType == SectionFragment$FLipHintType.flipToast) || (this.fragment.hintType == SectionFragment$FLipHintType.flipOrTapToast))
      {
        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.hint, UsageEvent.EventCategory.general);
        switch (this.fragment.hintType)
        {
        case flipToast: 
          this.activity.getMessageView().showMessage(0, this.fragment.getString(R.string.section_swipe_up_for_more_content));
          event.set(UsageEvent.CommonEventData.type, "flipHintToast");
          break;
        case flipOrTapToast: 
          this.activity.getMessageView().showMessage(0, this.fragment.getString(R.string.section_swipe_up_or_tap));
          event.set(UsageEvent.CommonEventData.type, "flipOrTapHintToast");
          break;
        default: 
          break;
        }
        event.submit();
      }
      // The hint type is reset to none on every pass, so each toast setting produces at most one
      // toast.
      this.fragment.hintType = SectionFragment$FLipHintType.none;
      this.fragment.handlePendingItem(this.fragment.pendingItem);
      this.fragment.onPagesAdded();
      // Append the end page once the feed has no more items and each of them has its page
      if (((this.fragment.section.noMoreItems) || ((this.fragment.endPageEnabled) && (this.fragment.section.isLoaded()))) && (this.fragment.ungroupedItems.isEmpty()) && (this.fragment.flipView != null) && (this.fragment.flipView.getFlippableViews() != null))
      {
        // The check uses the last page. With 8 views it refreshes view 7, and if that view has a
        // child and no end page was shown yet, it marks the end page shown and appends a
        // back-to-top page built from an end-page group.
        FlippableView lastView = this.fragment.flipView.getFlippableViews().get(this.fragment.flipView.getFlippableViews().size() - 1);
        lastView.refresh();
        if ((lastView.getChild() != null) && (!this.fragment.endPageShown))
        {
          SectionFragment.markEndPageShown(this.fragment);
          Group group = GroupFactory.createEndPage(this.fragment.section);
          this.fragment.addGroup(group);
          RetainedStatePage itemView = SectionFragment.createBackToTopPage(this.fragment, this.fragment.flipView.getContext(), group);
          itemView.buildLayout();
          itemView.attachItems();
          itemView.setScrubber(this.fragment.scrubber);
          // The page is added at -1 with no provider, because its view is already built and
          // attached here.
          this.fragment.flipView.addPage(-1, itemView, null);
        }
      }
      if ((this.fragment.groups.isEmpty()) && (this.fragment.callback != null))
      {
        // For a profile feed, no-content is not reported while the user is logged out, and the
        // method returns early instead.
        if ("profile".equals(this.fragment.section.meta.feedType))
        {
          if (!FlipboardManager.isLoggedIn()) {
            return;
          }
        }
        this.fragment.callback.onNoContent();
      }
      else if (SectionFragment.rateMeItemPending.getAndSet(false))
      {
        FeedItem item = new FeedItem();
        item.type = "synthetic-rate-me";
        // The id embeds the current time in milliseconds.
        item.id = ("synthethic-rate-me-" + System.currentTimeMillis());
        this.fragment.ungroupedItems.add(0, item);
        SharedPreferences.Editor editor = FlipboardManager.instance.sharedPreferences.edit();
        // The launch count and the current time are stored under rate_launch and rate_time, and
        // apply writes them asynchronously.
        editor.putInt("rate_launch", FlipboardApplication.getLaunchCount()).putLong("rate_time", System.currentTimeMillis()).apply();
      }
    }
    else
    {
      // Without a flip container, the adding flag is still cleared so it does not stay set.
      this.fragment.addingPages.set(false);
    }
  }
}
