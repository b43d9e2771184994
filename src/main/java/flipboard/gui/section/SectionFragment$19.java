/*
 * Runs when a flip finishes. It notifies the fragment, prefetches pages around the new index,
 * records the pages-viewed counter and tells the newly shown page that it is visible.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipEvent;
import flipboard.service.UsageLogger;

import rx.functions.Action1;

final class SectionFragment$19
  implements Action1
{
  final SectionFragment fragment;
  
  SectionFragment$19(SectionFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void call(Object value)
  {
    FlipEvent event = (FlipEvent)value;
    this.fragment.onFlipFinished();
    SectionFragment.prefetchPages(event.index, this.fragment.groups);
    UsageLogger.instance.record(this.fragment.pagesViewedCounter);
    RetainedStatePage child;
    // Either the event's view or its child can be null, and in that case no page is notified.
    if (event.flippableView != null) {
      child = (RetainedStatePage)event.flippableView.getChild();
    } else {
      child = null;
    }
    if (child != null) {
      child.onPageShown();
    }
  }
}
