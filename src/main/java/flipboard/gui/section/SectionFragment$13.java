/*
 * Filter predicate that passes only flip events whose message is FLIP_FINISHED, returning the
 * comparison as a boxed Boolean for the stream.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipEvent;
import flipboard.gui.flipping.FlipUtil$Message;

import rx.functions.Func1;

final class SectionFragment$13
  implements Func1
{
  final SectionFragment fragment;
  
  SectionFragment$13(SectionFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final Object call(Object value)
  {
    return Boolean.valueOf(((FlipEvent)value).message == FlipUtil$Message.FLIP_FINISHED);
  }
}
