/*
 * Bitmap loader used by the service: for each avatar URL it returns an Observable that starts the
 * download only when subscribed, through NotificationPresenterService$3$1.
 */
package flipboard.flipchat;

import android.graphics.Bitmap;

import rx.Observable;
import rx.functions.Func1;

final class NotificationPresenterService$3 implements Func1<String, Observable<Bitmap>>{
    final NotificationPresenterService service;

    NotificationPresenterService$3(NotificationPresenterService service) {
        this.service = service;
    }

    @Override
    public final Observable<Bitmap> call(String avatarUrl) {
        return Observable.create(new NotificationPresenterService$3$1(this, avatarUrl));
    }
}
