package flipboard.service;

import java.util.function.Supplier;

import flipboard.model.FlapResult;

/**
 * The result of a request to the server.
 */
public interface RequestCallback {
    void notifySuccess(Object response);

    void notifyFailure(String message);

    /**
     * Makes the request in the background and tells the callback its outcome, off the main thread.
     */
    static void send(String name, final Supplier<FlapResult> request, final RequestCallback callback) {
        FlipboardManager.instance.runInBackground(name, new Runnable() {
            @Override
            public void run() {
                try {
                    FlapResult result = request.get();
                    // A null result throws here and is reported as a failure.
                    if (result.success) {
                        callback.notifySuccess(result);
                    } else {
                        callback.notifyFailure(result.errormessage);
                    }
                } catch (RuntimeException e) {
                    callback.notifyFailure(e.getMessage());
                }
            }
        });
    }
}
