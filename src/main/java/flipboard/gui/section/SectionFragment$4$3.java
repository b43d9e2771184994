/*
 * Shows the invite dialog under the tag accept_invite, but only if the activity is resumed when
 * this runs; otherwise nothing is shown.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.AlertDialogFragment;

final class SectionFragment$4$3
  implements Runnable
{
  final SectionFragment$4 outer;
  final AlertDialogFragment dialog;
  
  SectionFragment$4$3(SectionFragment$4 outer, AlertDialogFragment dialog)
  {
    this.outer = outer;
    this.dialog = dialog;
  }
  
  @Override
  public final void run()
  {
    if (this.outer.activity.resumed) {
      this.dialog.show(this.outer.activity.getSupportFragmentManager(), "accept_invite");
    }
  }
}
