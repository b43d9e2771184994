package flipboard.gui.section;

import android.os.Bundle;

import flipboard.app.FlipboardApplication;
import flipboard.gui.flipping.FlipEvent;
import flipboard.gui.flipping.FlipUtil$Message;
import flipboard.gui.flipping.FlippingContainer;

import rx.functions.Action1;

/**
 * When a flip lands next to the load-more page, starts fetching more items.
 */
final class SectionFragment$21
  implements Action1
{
  final SectionFragment fragment;
  final FlippingContainer flipView;
  
  SectionFragment$21(SectionFragment fragment, FlippingContainer flipView)
  {
    this.fragment = fragment;
    this.flipView = flipView;
  }
  
  @Override
  public final void call(Object value)
  {
    if (((FlipEvent)value).message == FlipUtil$Message.FLIP_NEXT_TO_LOAD_MORE)
    {
      // The loading state is set right after a fetch starts, so the page shows progress; at the
      // end of the feed no fetch starts.
      if (this.fragment.section.fetchMore(true, (String)null, (Bundle)null)) {
        this.fragment.setLoading(true);
      }
      // Auto-advance flips past the load-more page without user input.
      if (FlipboardApplication.instance.shouldAutoAdvance()) {
        this.flipView.flipForward();
      }
    }
  }
}
