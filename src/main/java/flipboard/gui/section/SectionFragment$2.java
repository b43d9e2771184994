/*
 * Refreshes the sidebar of every page in the flip container, then reloads the fragment's sidebar
 * groups from the section. It does nothing when the fragment has no flip container.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlippableView;
import flipboard.gui.flipping.FlippingContainer;

import rx.schedulers.Schedulers;

final class SectionFragment$2
  implements Runnable
{
  final SectionFragment fragment;
  
  SectionFragment$2(SectionFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run()
  {
    FlippingContainer flipView = this.fragment.getFlipView();
    if (flipView != null)
    {
      for (FlippableView flippableView : flipView.getFlippableViews())
      {
        RetainedStatePage child = (RetainedStatePage)flippableView.getChild();
        if (child != null) {
          child.refreshSidebar();
        }
      }
      // The old sidebar groups are cleared before the section's sidebar data is requested. The
      // stream is then subscribed to with no observer of its own, observing on the computation
      // scheduler.
      this.fragment.sidebarGroups.clear();
      this.fragment.section.getSidebarGroups().map(new SectionFragment$2$1(this)).observeOn(Schedulers.computation()).subscribe();
    }
  }
}
