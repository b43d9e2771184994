/*
 * Handles a long press on a laid-out item view. It finds an anchor inside that view and opens the
 * item options menu at that anchor for the fragment's section.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.activities.LongClickCallback;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.util.FlipboardUtil;

final class SectionFragment$1
  implements LongClickCallback
{
  final SectionFragment fragment;
  final View view;
  final FeedItem item;
  
  SectionFragment$1(SectionFragment fragment, View view, FeedItem item)
  {
    this.fragment = fragment;
    this.view = view;
    this.item = item;
  }
  
  @Override
  public final void onLongClick()
  {
    // Candidate anchors are listed in priority order, with the four carets ahead of the two text
    // views, so the menu attaches to a caret whenever one is visible.
    int[] ids = new int[6];
    ids[0] = R.id.attribution_caret;
    ids[1] = R.id.post_caret;
    ids[2] = R.id.home_feed_cover_caret;
    ids[3] = R.id.item_native_ad_promoted_caret;
    ids[4] = R.id.title;
    ids[5] = R.id.home_feed_cover_item_text;
    // If none of the six ids is found, or none of the found views is visible, no menu is shown.
    int i = 0;
    while (i < 6)
    {
      int id = ids[i];
      View anchor = this.view.findViewById(id);
      // The first visible anchor view gets the item options
      if ((anchor != null) && (anchor.getVisibility() == View.VISIBLE))
      {
        FlipboardUtil.showItemOptions(this.fragment.section, this.item, anchor, "layout_long_click");
        break;
      }
      i += 1;
    }
  }
}
