/*
 * Shows the swipe-up hint for the section when a homeTabHint arrives while the first page is
 * current and the hint has not been shown. Any other hint is ignored.
 */
package flipboard.gui.section;

import flipboard.service.NanoCallback;
import flipboard.service.UsageLogger;

final class SectionFragment$34
  implements NanoCallback
{
  final SectionFragment fragment;
  
  SectionFragment$34(SectionFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onHint(String hint)
  {
    if ((this.fragment.currentIndex == 0) && ("homeTabHint".equals(hint)) && (!this.fragment.swipeUpHintShown)) {
      UsageLogger.instance.showSwipeUpHint(this.fragment.getActivity(), this.fragment.section.meta.remoteid);
    }
  }
}
