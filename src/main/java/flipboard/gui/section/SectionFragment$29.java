/*
 * Adds laid-out groups to the fragment and the flip container, either appended or inserted at the
 * front. Each page's view is left to its provider. On the first call it also applies the
 * fragment's initial page index.
 */
package flipboard.gui.section;

import android.util.Pair;

import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.flipping.ViewProvider;

import java.util.List;

import rx.functions.Action1;

final class SectionFragment$29
  implements Action1
{
  final SectionFragment fragment;
  final boolean insertAtStart;
  /**
   * Counts the groups added by this instance. It persists across calls, so later front inserts
   * continue after the earlier ones.
   */
  int addedCount;
  
  SectionFragment$29(SectionFragment fragment, boolean insertAtStart)
  {
    this.fragment = fragment;
    this.insertAtStart = insertAtStart;
    this.addedCount = 0;
  }
  
  @Override
  public final void call(Object value)
  {
    this.fragment.prepareForPages();
    FlippingContainer flipView = this.fragment.getFlipView();
    for (Pair pair : (List<Pair>)value)
    {
      Group group = (Group)pair.first;
      // Groups are skipped entirely, and never added to the fragment, when there is no flip
      // container.
      if (flipView != null)
      {
        if (this.insertAtStart)
        {
          this.fragment.addGroupAt(this.addedCount, group);
          flipView.addPage(this.addedCount, null, (ViewProvider)pair.second);
        }
        else
        {
          this.fragment.addGroup(group);
          flipView.addPage(-1, null, (ViewProvider)pair.second);
        }
        this.addedCount += 1;
        // Keep the current page in place when pages are inserted before it
        if ((this.insertAtStart) && (this.addedCount <= this.fragment.currentIndex)) {
          this.fragment.currentIndex += 1;
        }
      }
    }
    if (!this.fragment.initialPageApplied)
    {
      SectionFragment.markInitialPageApplied(this.fragment);
      // An out-of-range initial index, such as -1, or 5 with 5 groups, is ignored, but the initial
      // page still counts as applied.
      if ((this.fragment.initialPageIndex >= 0) && (this.fragment.initialPageIndex < this.fragment.groups.size()))
      {
        this.fragment.setCurrentIndex(this.fragment.initialPageIndex);
        if (flipView != null) {
          flipView.setCurrentViewIndex(this.fragment.initialPageIndex);
        }
      }
    }
  }
}
