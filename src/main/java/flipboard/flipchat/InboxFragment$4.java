/*
 * Filter for the inbox change stream that passes a batch only when it holds at least one change,
 * so empty timed batches never reach the adapter.
 */
package flipboard.flipchat;

import java.util.List;

import rx.functions.Func1;

final class InboxFragment$4 implements Func1<List<Change>, Boolean> {
    final InboxFragment fragment;

    InboxFragment$4(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Boolean call(List<Change> changes) {
        boolean hasChanges = false;
        if (changes.size() > 0) {
            hasChanges = true;
        }
        return hasChanges;
    }
}
