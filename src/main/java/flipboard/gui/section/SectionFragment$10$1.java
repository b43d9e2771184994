/*
 * Builds the page view for one group only when the flip container asks for it. It uses the
 * fragment's activity, section, displayed-item count and navigation source.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.flipping.ViewProvider;

final class SectionFragment$10$1
  implements ViewProvider
{
  final SectionFragment$10 outer;
  final Group group;
  
  SectionFragment$10$1(SectionFragment$10 outer, Group group)
  {
    this.outer = outer;
    this.group = group;
  }
  
  @Override
  public final View createView()
  {
    RetainedStatePage itemView = PageFactory.createPage((FlipboardActivity) this.outer.fragment.getActivity(), this.outer.fragment.section, this.group, this.outer.fragment.itemDisplayedCount, this.outer.fragment, this.outer.fragment, this.outer.fragment.navFrom);
    // Only the fragment's first group gets special setup. A first-page header wins over a cover,
    // and a section with neither gets a plain page.
    if (this.group == this.outer.fragment.groups.get(0))
    {
      if (this.outer.fragment.section.hasFirstPageHeader()) {
        itemView.markAsFirstPage();
      } else if (this.outer.fragment.section.hasCover()) {
        itemView.enableCover();
      }
    }
    // Layout is built before items are attached, and the scrubber is set last, after the view is
    // complete.
    itemView.setIsOpenedFromThirdParty(this.outer.fragment.launchedFromThirdParty);
    itemView.buildLayout();
    itemView.attachItems();
    itemView.setScrubber(this.outer.fragment.scrubber);
    return itemView;
  }
}
