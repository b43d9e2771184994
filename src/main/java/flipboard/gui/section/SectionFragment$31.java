/*
 * Turns remaining feed items into page groups. When nothing is laid out yet, it may first create a
 * special first group. It then builds up to pageCount more groups, or as many as the items allow
 * when unlimited is set. Each group goes both into the returned list and into laidOutGroups, so
 * the caller's lists are changed.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.toolbox.ClipboardHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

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
    if (this.fragment.getActivity() != null)
    {
      List result = new ArrayList(this.pageCount);
      // The first page of a section may be a cover or promotion page
      if (this.laidOutGroups.isEmpty())
      {
        // The first group is chosen in this order: the section's top item, then the tab cover
        // group, then, for a section with a cover, its second item or a group laid out in a
        // shorter area.
        if (this.fragment.section.topItem != null)
        {
          // A chosen item is cached on the fragment and removed from remainingItems so the loop
          // below does not lay it out again.
          this.fragment.cachedFirstItem = this.fragment.section.topItem;
          firstGroup = GroupFactory.createTopPageGroup(this.fragment.section, this.fragment.cachedFirstItem);
          this.remainingItems.remove(this.fragment.cachedFirstItem);
        }
        else if (this.fragment.tabCoverGroup != null)
        {
          firstGroup = this.fragment.tabCoverGroup;
        }
        else if (this.fragment.section.hasCover())
        {
          if (this.fragment.section.secondItem != null)
          {
            this.fragment.cachedSecondItem = this.fragment.section.secondItem;
            firstGroup = GroupFactory.createSingleItemGroup(this.fragment.section, this.fragment.cachedSecondItem);
            this.remainingItems.remove(this.fragment.cachedSecondItem);
          }
          else
          {
            // The height passed is the view height less 280 dp in pixels. If 280 dp is 840 px, a
            // 1920 px view leaves 1080 px.
            firstGroup = GroupFactory.nextGroup(this.fragment.section, this.remainingItems, this.laidOutGroups, Collections.emptyList(), this.fragment.getViewWidth(), this.fragment.getViewHeight() - ClipboardHelper.dpToPixels(this.fragment.getActivity(), 280.0F), false);
          }
        }
        // If no case produces a group, nothing is added here and layout starts with the regular
        // loop.
        if (firstGroup != null)
        {
          result.add(firstGroup);
          this.laidOutGroups.add(firstGroup);
        }
      }
      // Expanded group items count by their size, so the result can exceed pageCount. With
      // pageCount 3 and a first item that expands to 4 groups, i becomes 4, the loop stops and 4
      // groups are returned.
      for (int i = 0; ((i < this.pageCount) || (this.unlimited)) && (!this.remainingItems.isEmpty()); i++)
      {
        // A group item is removed after expansion even when the expansion is empty. A null first
        // item goes to the else path.
        if ((this.remainingItems.get(0) != null) && (((FeedItem)this.remainingItems.get(0)).isGroup()))
        {
          List<Group> expanded = GroupFactory.expandGroupItem(this.fragment.section, (FeedItem)this.remainingItems.get(0), this.laidOutGroups, this.fragment.getViewWidth(), this.fragment.getViewHeight());
          if (!expanded.isEmpty())
          {
            this.laidOutGroups.addAll(expanded);
            result.addAll(expanded);
            // Together with the loop increment, this moves i forward by size.
            i += expanded.size() - 1;
          }
          this.remainingItems.remove(0);
        }
        else
        {
          Group group = GroupFactory.nextGroup(this.fragment.section, this.remainingItems, this.laidOutGroups, this.pendingItems, this.fragment.getViewWidth(), this.fragment.getViewHeight(), false);
          // A null group from nextGroup stops layout early and returns the groups built so far.
          if (group == null) {
            return result;
          }
          result.add(group);
          this.laidOutGroups.add(group);
        }
      }
      return result;
    }
    // Without an activity, no layout is done: the adding flag is cleared, and null is returned
    // because firstGroup is still unset.
    this.fragment.addingPages.set(false);
    return firstGroup;
  }
}
