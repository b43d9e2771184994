package flipboard.gui.section;

import flipboard.gui.flipping.FlippableView;
import flipboard.gui.flipping.FlippingContainer;

/**
 * Refreshes the sidebar on every page, then reloads the sidebar groups.
 */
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
        SectionItemView child = (SectionItemView)flippableView.getChild();
        if (child != null) {
          child.refreshSidebar();
        }
      }
      // The old sidebar items are cleared before the reload fills them again.
      this.fragment.sidebarItems.clear();
      this.fragment.section.getSidebarGroups().e(new SectionFragment$2$1(this)).a(rx.f.k.a()).b();
    }
  }
}
