/*
 * Reacts to user bus messages. A hidden item is flagged with the message id. A muted source flags
 * every muted item already in groups and drops muted items from ungroupedItems. Other message
 * types are ignored.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.Iterator;

import rx.functions.Action1;

final class SectionFragment$6 implements Action1 {

    final SectionFragment fragment;

    @Override
    public void call(final Object object) {
        final SectionFragment$UserBusMessage message = (SectionFragment$UserBusMessage)object;
        if (message.type == SectionFragment$UserBusMessage$Type.ITEM_HIDDEN) {
            fragment.showFlaggedItem(((ItemHiddenMessage)message).item, message.messageId);
        } else if (message.type == SectionFragment$UserBusMessage$Type.SOURCE_MUTED) {
            for (final Group group : fragment.groups) {
                // Groups with null items are skipped; muted items in groups stay in place and are
                // only flagged.
                if (group.items != null) {
                    for (final FeedItem feedItem : group.items) {
                        if (fragment.flipboardManager.user.isMuted(feedItem, fragment.section.meta.remoteid)) {
                            fragment.showFlaggedItem(feedItem, ((SourceMutedMessage)message).messageId);
                        }
                    }
                }
            }
            // Removing through the iterator lets items leave ungroupedItems during the loop
            // without a ConcurrentModificationException; the mute check uses this section's remote
            // id.
            final Iterator<FeedItem> iterator = fragment.ungroupedItems.iterator();
            while (iterator.hasNext()) {
                final FeedItem feedItem = iterator.next();
                if (fragment.flipboardManager.user.isMuted(feedItem, fragment.section.meta.remoteid)) {
                    iterator.remove();
                }
            }
        }
    }

    SectionFragment$6(final SectionFragment fragment) {
        this.fragment = fragment;
    }
}
