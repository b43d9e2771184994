/*
 * Creates the page view for one group on demand. It uses the context held by the enclosing
 * SectionFragment$30 together with the fragment's section, displayed-item count and navigation
 * source.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.gui.flipping.ViewProvider;

final class SectionFragment$30$1
  implements ViewProvider
{
  final SectionFragment$30 outer;
  final Group group;
  
  SectionFragment$30$1(SectionFragment$30 outer, Group group)
  {
    this.outer = outer;
    this.group = group;
  }
  
  @Override
  public final View createView()
  {
    RetainedStatePage itemView = PageFactory.createPage(this.outer.context, this.outer.fragment.section, this.group, this.outer.fragment.itemDisplayedCount, this.outer.fragment, this.outer.fragment, this.outer.fragment.navFrom);
    // Only the group at index 0 gets a first-page mark, or a cover if the section has no header.
    if (this.group == this.outer.fragment.groups.get(0))
    {
      if (this.outer.fragment.section.hasFirstPageHeader()) {
        itemView.markAsFirstPage();
      } else if (this.outer.fragment.section.hasCover()) {
        itemView.enableCover();
      }
    }
    // Unlike SectionFragment$10$1, this sets the scrubber before the layout is built.
    itemView.setScrubber(this.outer.fragment.scrubber);
    itemView.setIsOpenedFromThirdParty(this.outer.fragment.launchedFromThirdParty);
    itemView.buildLayout();
    itemView.attachItems();
    return itemView;
  }
}
