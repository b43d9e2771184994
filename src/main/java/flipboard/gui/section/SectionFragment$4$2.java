/*
 * Dialog shown for an accepted invite. It takes its activity, invite and fragment from the
 * enclosing SectionFragment$4.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.Intent;

import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.util.ActivityNavigator;

final class SectionFragment$4$2
  extends SafeDialogFragment
{
  final SectionFragment$4 outer;
  
  SectionFragment$4$2(SectionFragment$4 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void onPositiveClicked(android.support.v4.app.DialogFragment dialog)
  {
    // The positive button acts only while the section is not joined. The default handling runs
    // first, then the invite screen opens with a contributor hint that carries the invite title.
    if (!this.outer.fragment.section.isJoined())
    {
      super.onPositiveClicked(dialog);
      Context context = this.outer.activity;
      String title = this.outer.invite.title;
      Intent intent = ActivityNavigator.buildIntent(context, "invite");
      intent.putExtra("show_contributor_hint", true);
      intent.putExtra("show_contributor_hint_magazine_name", title);
      context.startActivity(intent);
    }
  }
  
  @Override
  public final void onNegativeClicked(android.support.v4.app.DialogFragment dialog)
  {
    // The negative button flips forward only when the section is already joined and a flip
    // container exists.
    if (this.outer.fragment.section.isJoined())
    {
      FlippingContainer flipView = this.outer.fragment.getFlipView();
      if (flipView != null) {
        flipView.flipForward();
      }
    }
  }
}
