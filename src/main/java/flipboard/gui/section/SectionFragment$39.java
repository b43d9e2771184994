/*
 * Opens another section from a tap in the layout. The source URL in pair.first becomes a new item
 * of type section, which is opened from the current section with the layout source.
 */
package flipboard.gui.section;

import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.util.ItemActions;

import rx.functions.Action1;

final class SectionFragment$39
  implements Action1
{
  final SectionFragment fragment;
  
  SectionFragment$39(SectionFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void call(Object value)
  {
    String sourceUrl = (String)((Pair)value).first;
    FlipboardActivity activity = (FlipboardActivity) this.fragment.getActivity();
    // Nothing happens if the fragment is no longer attached to an activity.
    if (activity != null)
    {
      FeedItem item = new FeedItem();
      item.sourceURL = sourceUrl;
      item.type = "section";
      ItemActions.openSection(activity, item, this.fragment.section, "layout");
    }
  }
}
