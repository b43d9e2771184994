package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.toolbox.ClipboardHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

/**
 * Lays out up to pageCount groups from the remaining items, plus a cover, promotion or shortened
 * first page when nothing is laid out yet.
 */
final class SectionFragment$31
  implements Func1
{
  final SectionFragment fragment;
  final int pageCount;
  final List laidOutGroups;
  final ArrayList remainingItems;
  final boolean unlimited;
  final ArrayList pendingItems;
  
  SectionFragment$31(SectionFragment fragment, int pageCount, List laidOutGroups, ArrayList remainingItems, boolean unlimited, ArrayList pendingItems)
  {
    this.fragment = fragment;
    this.pageCount = pageCount;
    this.laidOutGroups = laidOutGroups;
    this.remainingItems = remainingItems;
    this.unlimited = unlimited;
    this.pendingItems = pendingItems;
  }
  
  @Override
  public final Object call(Object value)
  {
    Object firstGroup = null;
    // If this check fails, the updating flag is cleared and null is returned.
    if (SectionFragment.access$3800(this.fragment) != null)
    {
      List result = new ArrayList(this.pageCount);
      // The first page of a section may be a cover or promotion page
      if (this.laidOutGroups.isEmpty())
      {
        // First-page choice order: cover item, stored cover group, promotion, then a normal group.
        if (this.fragment.section.hasCoverItem())
        {
          this.fragment.coverItem = this.fragment.section.coverItem;
          firstGroup = Grouper.createCoverGroup(this.fragment.section, this.fragment.coverItem);
          // The item used on the cover is removed so it is not laid out again.
          this.remainingItems.remove(this.fragment.coverItem);
        }
        else if (this.fragment.coverGroup != null)
        {
          firstGroup = this.fragment.coverGroup;
        }
        else if (this.fragment.section.hasCoverPage())
        {
          if (this.fragment.section.hasPromotion())
          {
            this.fragment.promotion = this.fragment.section.promotion;
            firstGroup = Grouper.createPromotionGroup(this.fragment.section, this.fragment.promotion);
            this.remainingItems.remove(this.fragment.promotion);
          }
          else
          {
            // The first page leaves 280dp of height free for the cover header.
            firstGroup = Grouper.nextGroup(this.fragment.section, this.remainingItems, this.laidOutGroups, Collections.emptyList(), this.fragment.getPageWidth(), this.fragment.getPageHeight() - ClipboardHelper.dpToPixels(this.fragment.getActivity(), 280.0F), false);
          }
        }
        if (firstGroup != null)
        {
          result.add(firstGroup);
          this.laidOutGroups.add(firstGroup);
        }
      }
      // When unlimited is set, the loop ignores pageCount and stops only when the items run out or
      // no group is produced.
      for (int i = 0; ((i < this.pageCount) || (this.unlimited)) && (!this.remainingItems.isEmpty()); i++)
      {
        // A group item expands into several pages. Each expanded page counts toward pageCount.
        if ((this.remainingItems.get(0) != null) && (((FeedItem)this.remainingItems.get(0)).isGroup()))
        {
          List<Group> expanded = Grouper.expandGroupItem(this.fragment.section, (FeedItem)this.remainingItems.get(0), this.laidOutGroups, this.fragment.getPageWidth(), this.fragment.getPageHeight());
          if (!expanded.isEmpty())
          {
            this.laidOutGroups.addAll(expanded);
            result.addAll(expanded);
            // Together with the loop increment, this moves i forward by size plus one.
            i += expanded.size();
          }
          // The group item is removed even when it expands to nothing, so the loop cannot stall on
          // it.
          this.remainingItems.remove(0);
        }
        else
        {
          Group group = Grouper.nextGroup(this.fragment.section, this.remainingItems, this.laidOutGroups, this.pendingItems, this.fragment.getPageWidth(), this.fragment.getPageHeight(), false);
          if (group == null) {
            // A null group ends layout early and returns the groups built so far.
            return result;
          }
          result.add(group);
          this.laidOutGroups.add(group);
        }
      }
      return result;
    }
    this.fragment.updating.set(false);
    return firstGroup;
  }
}
