/*
 * Filter predicate that is true only when mark-read-on-flip is set and the container's current
 * view is the last group, for example index 4 of 5 groups.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlippingContainer;

import rx.functions.Func1;

final class SectionFragment$18
  implements Func1
{
  final SectionFragment fragment;
  final FlippingContainer flipView;
  
  SectionFragment$18(SectionFragment fragment, FlippingContainer flipView)
  {
    this.fragment = fragment;
    this.flipView = flipView;
  }
  
  @Override
  public final Object call(Object value)
  {
    return Boolean.valueOf((this.fragment.markReadOnFlip) && (this.flipView.getCurrentViewIndex() == this.fragment.groups.size() - 1));
  }
}
