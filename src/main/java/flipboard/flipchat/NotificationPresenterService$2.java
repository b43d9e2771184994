/*
 * Pairs a conversation with its only other participant's avatar bitmap, loaded through the
 * service's bitmapLoader. zip emits the pair once the avatar arrives, and an error from the avatar
 * load fails the whole stream.
 */
package flipboard.flipchat;

import flipboard.toolbox.rx.PairFactory;

import rx.Observable;
import rx.functions.Func1;

final class NotificationPresenterService$2 implements Func1<FLConversation, Observable<?>> {
    final NotificationPresenterService service;

    NotificationPresenterService$2(NotificationPresenterService service) {
        this.service = service;
    }

    @Override
    public final Observable<?> call(FLConversation conversation) {
        return Observable.zip(Observable.just(conversation), Observable.just(conversation.getOnlyOtherParticipant().avatar)
                .flatMap(service.bitmapLoader), new PairFactory());
    }
}
