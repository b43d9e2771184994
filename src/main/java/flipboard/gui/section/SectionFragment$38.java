/*
 * Opens the item actions menu for the whole section from the cover page, wrapping the section in a
 * link item.
 */
package flipboard.gui.section;

import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.util.ItemActions;

import rx.functions.Action1;

final class SectionFragment$38
  implements Action1
{
  final SectionFragment fragment;
  final FlipboardActivity activity;
  
  SectionFragment$38(SectionFragment fragment, FlipboardActivity activity)
  {
    this.fragment = fragment;
    this.activity = activity;
  }
  
  @Override
  public final void call(Object value)
  {
    Pair pair = (Pair)value;
    // Only pair.second is used, as the link's source URL. The link also carries the section's feed
    // type, and the menu is anchored to the activity's content view.
    FeedSectionLink link = new FeedSectionLink(this.fragment.section, this.fragment.section.meta.feedType);
    link.sourceURL = ((String)pair.second);
    ItemActions.openItemActions(this.activity, this.activity.getContentView(), this.fragment.section, new FeedItem(link), "cover_page");
  }
}
