/*
 * Binds InboxFragment's conversationsList field to the view with id conversations_list, failing
 * when the layout lacks that id. It clears the field again on unbind.
 */
package flipboard.flipchat;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

public class InboxFragment$$ViewBinder<T extends InboxFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view = finder.findRequiredView(source, R.id.conversations_list, "field 'conversationsList'");
    target.conversationsList = finder.castView(view, R.id.conversations_list, "field 'conversationsList'");
  }

  @Override public void unbind(T target) {
    target.conversationsList = null;
  }
}
