/*
 * Error handler for the inbox change stream that only prints the stack trace; the stream delivers
 * nothing after an error.
 */
package flipboard.flipchat;

import rx.functions.Action1;

final class InboxFragment$2 implements Action1<Throwable> {
    final InboxFragment fragment;

    InboxFragment$2(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Throwable error) {
        error.printStackTrace();
    }
}
