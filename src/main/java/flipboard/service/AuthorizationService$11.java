package flipboard.service;

import flipboard.model.FlapResult;

import rx.functions.Action1;

/**
 * Turns an answer the server refused into an error, so the caller's error path runs.
 */
public final class AuthorizationService$11 implements Action1<FlapResult> {
    @Override
    public void call(FlapResult result) {
        if (!result.success) {
            // The thrown exception carries the server's message, which may be null.
            throw new IllegalStateException(result.errormessage);
        }
    }
}
