/*
 * Marks the last page read when the container is at rest on it, passing a copy of the group list.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlippingContainer;

import java.util.ArrayList;

import rx.functions.Action1;

final class SectionFragment$17
  implements Action1
{
  final SectionFragment fragment;
  final FlippingContainer flipView;
  
  SectionFragment$17(SectionFragment fragment, FlippingContainer flipView)
  {
    this.fragment = fragment;
    this.flipView = flipView;
  }
  
  @Override
  public final void call(Object value)
  {
    // Nothing happens while a flip is in progress, or when any page other than the last one is
    // current.
    if (!this.flipView.isFlipping())
    {
      int currentViewIndex = this.flipView.getCurrentViewIndex();
      if (currentViewIndex == this.fragment.groups.size() - 1)
      {
        ArrayList list = new ArrayList(this.fragment.groups);
        this.fragment.markReadAtPage(currentViewIndex, list);
        return;
      }
    }
  }
}
