/*
 * Applies one batch of conversation changes to the inbox adapter's list, then redraws the whole
 * list once with notifyDataSetChanged.
 */
package flipboard.flipchat;

import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

final class InboxFragment$1 implements Action1<List<Change>> {
    final InboxFragment fragment;

    InboxFragment$1(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(List<Change> changes) {
        ConversationsAdapter adapter = fragment.adapter;
        Iterator<Change> iterator = changes.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                adapter.notifyDataSetChanged();
                return;
            }
            Change change = iterator.next();
            // A delete drops the item; any other change removes the old copy and appends the item
            // at the end, so it appears once.
            if (change.type == Change.Type.DELETE) {
                adapter.conversations.remove(change.item);
            } else if (((FLConversation) change.item).lastMessage != null) {
                adapter.conversations.remove(change.item);
                ((List) adapter.conversations).add(change.item);
            }
        }
    }
}
