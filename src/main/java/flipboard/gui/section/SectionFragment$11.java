/*
 * Reacts to a flip event in four steps. It asks for more pages near the end, handles any item
 * waiting to be shown, optionally marks a neighbouring page read, and counts the flip.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipEvent;
import flipboard.gui.flipping.FlipUtil$Direction;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.service.UsageLogger;

import java.util.ArrayList;

import rx.functions.Action1;

final class SectionFragment$11
  implements Action1
{
  final SectionFragment fragment;
  final FlippingContainer flipView;
  
  SectionFragment$11(SectionFragment fragment, FlippingContainer flipView)
  {
    this.fragment = fragment;
    this.flipView = flipView;
  }
  
  @Override
  public final void call(Object value)
  {
    FlipEvent event = (FlipEvent)value;
    int previousIndex = this.fragment.currentIndex;
    int runningFlips = this.flipView.getRunningFlips();
    // Load more pages when getting close to the end
    if ((this.fragment.getView() != null) && (event.index >= this.fragment.groups.size() - 3)) {
      this.fragment.loadMorePages(3, false, true);
    }
    if (this.fragment.pendingItem != null)
    {
      // The previous page is released only when at most one flip is running.
      if (runningFlips <= 1) {
        this.fragment.releasePage(previousIndex);
      }
      this.fragment.handlePendingItem(this.fragment.pendingItem);
    }
    if (this.fragment.markReadOnFlip)
    {
      int index = this.fragment.currentIndex;
      // The marked page lies on the far side of the current index from the flip direction. After a
      // NEXT flip with currentIndex 5, page 4 is marked; otherwise page 6 is marked. A copy of the
      // group list is passed.
      int target = (event.direction == FlipUtil$Direction.NEXT ? -1 : 1) + index;
      ArrayList list = new ArrayList(this.fragment.groups);
      this.fragment.markReadAtPage(target, list);
    }
    UsageLogger.instance.increment("layoutViewFlips");
  }
}
