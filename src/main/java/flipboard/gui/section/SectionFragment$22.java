/*
 * Observer for a pagination stream that does nothing with results and reports any error it
 * receives.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.NoOpObserver;
import flipboard.util.FlipboardUtil;

import java.util.List;

final class SectionFragment$22
  extends NoOpObserver<List<FeedItem>>
{
  final SectionFragment fragment;
  
  SectionFragment$22(SectionFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onError(Throwable e)
  {
    // The error is wrapped so the report reads, for example, "IOException during pagination", with
    // the original exception kept as the cause.
    FlipboardUtil.reportException(new RuntimeException(Format.format("%s during pagination", new Object[] { e.getClass().getSimpleName() }), e), null);
  }
}
