/*
 * Filter predicate that lets through only flip events carrying FLIP_WILL_COMPLETE, returning that
 * comparison as a boxed Boolean.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipEvent;
import flipboard.gui.flipping.FlipUtil$Message;

import rx.functions.Func1;

final class SectionFragment$16
  implements Func1
{
  final SectionFragment fragment;
  
  SectionFragment$16(SectionFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final Object call(Object value)
  {
    return Boolean.valueOf(((FlipEvent)value).message == FlipUtil$Message.FLIP_WILL_COMPLETE);
  }
}
