/*
 * Adds a batch of pages to the flip container, pairing each page view with its group by index. It
 * then restores the current position and the scrubber state and finishes the section's performance
 * tracking.
 */
package flipboard.gui.section;

import java.util.List;

import rx.functions.Action1;

final class SectionFragment$10
  implements Action1
{
  final SectionFragment fragment;
  final List views;
  final List groups;
  
  SectionFragment$10(SectionFragment fragment, List views, List groups)
  {
    this.fragment = fragment;
    this.views = views;
    this.groups = groups;
  }
  
  @Override
  public final void call(Object value)
  {
    // The loop reads groups at the same index i as views, so groups needs at least as many entries
    // as views.
    for (int i = 0; i < this.views.size(); i++)
    {
      RetainedStatePage itemView = (RetainedStatePage)this.views.get(i);
      Group group = (Group)this.groups.get(i);
      SectionFragment$10$1 provider = new SectionFragment$10$1(this, group);
      // A null view is still added along with its provider, so the container can build that page
      // later through createView.
      if (itemView != null)
      {
        itemView.setIsOpenedFromThirdParty(this.fragment.launchedFromThirdParty);
        itemView.buildLayout();
        itemView.attachItems();
      }
      this.fragment.flipView.addPage(i, itemView, provider);
    }
    // The index is clamped to the last page. With 4 groups and a currentIndex of 6, it becomes 3.
    this.fragment.setCurrentIndex(Math.min(this.fragment.currentIndex, this.fragment.groups.size() - 1));
    this.fragment.flipView.setCurrentViewIndex(this.fragment.currentIndex);
    this.fragment.setScrubberPages(this.fragment.groups.size());
    this.fragment.setScrubberPosition(this.fragment.currentIndex);
    this.fragment.section.getPerformanceTracker().finish();
  }
}
