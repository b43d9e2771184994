/*
 * Completion handler for the inbox change stream; it does nothing when the stream ends.
 */
package flipboard.flipchat;

import rx.functions.Action0;

final class InboxFragment$3 implements Action0 {
    final InboxFragment fragment;

    InboxFragment$3(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call() {
    }
}
