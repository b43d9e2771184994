/*
 * Follows the page the flip container reports by storing its index in the fragment and moving the
 * scrubber to it.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.gui.flipping.FlipEvent;
import flipboard.gui.flipping.FlippingContainer;

import rx.functions.Action1;

final class SectionFragment$15
  implements Action1
{
  final SectionFragment fragment;
  final FlippingContainer flipView;
  
  SectionFragment$15(SectionFragment fragment, FlippingContainer flipView)
  {
    this.fragment = fragment;
    this.flipView = flipView;
  }
  
  @Override
  public final void call(Object value)
  {
    FlipEvent event = (FlipEvent)value;
    this.fragment.setCurrentIndex(event.index);
    if (this.fragment.scrubber != null)
    {
      this.fragment.scrubber.setPosition(this.fragment.currentIndex);
      // The scrubber is hidden while the current page is a loading placeholder and shown for any
      // other page. Without a scrubber, only the index is updated.
      if ((this.flipView.getFlippableView(this.fragment.currentIndex) instanceof LoadingFlippableView))
      {
        this.fragment.scrubber.setVisibility(View.INVISIBLE);
        return;
      }
      event.flippableView.getChild();
      this.fragment.scrubber.setVisibility(View.VISIBLE);
    }
  }
}
