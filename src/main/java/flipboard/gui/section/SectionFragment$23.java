/*
 * Dispatches five kinds of section message to the fragment, most of them as runnables posted to
 * the UI thread. END_UPDATE can post several runnables in turn. ACCEPT_INVITE only stores the
 * invite, so it is posted after a later END_UPDATE; every other message is ignored.
 */
package flipboard.gui.section;

import flipboard.model.FLObject;
import flipboard.model.Invite;
import flipboard.service.Section;
import flipboard.toolbox.AudioEventListener;

/**
 * Turns section messages into UI work posted to the main thread.
 */
final class SectionFragment$23
  implements AudioEventListener<Section, Section.Message, Object>
{
  final SectionFragment fragment;
  
  SectionFragment$23(SectionFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onEvent(Section sender, Section.Message message, Object data)
  {
    SectionFragment fragment = this.fragment;
    if (message == Section.Message.END_UPDATE)
    {
      if (fragment.isTablet) {
        fragment.flipboardManager.postOnUiThread(new SectionFragment$45(fragment));
      }
      if (fragment.section.hasItems())
      {
        // When the section has items, data is cast to an FLObject, and its refresh flag is passed
        // to the posted runnable.
        boolean refresh = ((FLObject)data).getBoolean("refresh");
        fragment.flipboardManager.postOnUiThread(new SectionFragment$56(fragment, refresh));
      }
      else
      {
        // With no items, the callback's no-content hook is skipped while an invite is pending; the
        // invite is posted below instead.
        if ((fragment.pendingInvite == null) && (fragment.callback != null)) {
          fragment.callback.onNoContent();
        }
        fragment.flipboardManager.postOnUiThread(new SectionFragment$59(fragment));
      }
      if (fragment.pendingInvite != null)
      {
        Invite invite = fragment.pendingInvite;
        // The invite is cleared before posting, so a later END_UPDATE does not post it again.
        fragment.pendingInvite = null;
        fragment.flipboardManager.postOnUiThread(new SectionFragment$60(fragment, invite));
      }
      return;
    }
    if (message == Section.Message.NEW_COVER_ITEM)
    {
      fragment.flipboardManager.postOnUiThread(new SectionFragment$61(fragment));
      return;
    }
    if (message == Section.Message.NEW_SIDEBAR_DATA)
    {
      fragment.flipboardManager.postOnUiThread(new SectionFragment$2(fragment));
      // The sidebar refresh is posted, but onSidebarDataChanged runs at once on the calling
      // thread.
      fragment.onSidebarDataChanged();
      return;
    }
    if (message == Section.Message.ACCEPT_INVITE)
    {
      fragment.pendingInvite = (Invite)data;
      return;
    }
    if (message == Section.Message.CONTRIBUTORS_CHANGED) {
      fragment.flipboardManager.postOnUiThread(new SectionFragment$3(fragment));
    }
  }
}
