package flipboard.service;

import rx.Observable;

/**
 * Makes the API call in the background.
 */
public final class AuthorizationService$2<T> implements Observable.Transformer<T, T> {
    @Override
    public Observable<T> call(Observable<T> request) {
        // Only the subscription moves to the background; the caller decides where results are
        // observed.
        return request.subscribeOn(FlipboardManager.backgroundScheduler);
    }
}
