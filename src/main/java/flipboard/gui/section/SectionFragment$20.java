/*
 * Filter predicate that passes only flip events whose message is FLIPS_IDLE, returning the
 * comparison as a boxed Boolean.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipEvent;
import flipboard.gui.flipping.FlipUtil$Message;

import rx.functions.Func1;

final class SectionFragment$20
  implements Func1
{
  final SectionFragment fragment;
  
  SectionFragment$20(SectionFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final Object call(Object value)
  {
    return Boolean.valueOf(((FlipEvent)value).message == FlipUtil$Message.FLIPS_IDLE);
  }
}
