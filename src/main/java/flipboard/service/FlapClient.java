package flipboard.service;

import flipboard.model.FeedItem;
import flipboard.model.FlapResult;

import retrofit.RetrofitError;

/**
 * API calls whose answer goes to a RequestCallback: sent in the background, the answer told on the
 * main thread.
 */
public class FlapClient {
    /**
     * The user's action on an item (like, unlike, flag, share, readLater, mute); value says more,
     * such as a flag's reason.
     */
    public void social(final String action, final Section section, final FeedItem item, final String value, final RequestCallback callback) {
        final FlipboardManager manager = FlipboardManager.instance;
        // Read on the calling thread; manager.user must be set.
        final String uid = manager.user.uid;
        // Without a section, the section id is sent as null.
        final String sectionId = section != null ? section.meta.remoteid : null;
        manager.runInBackground("FlapClient:" + action, new Runnable() {
            @Override
            public void run() {
                FlapResult result;
                try {
                    result = AuthorizationService.client().social(action, uid, sectionId, item.id, value);
                } catch (RetrofitError e) {
                    // A failed call with an answer may still carry the server's FlapResult and its
                    // message; without one, a blank result is used.
                    Object answer = e.getResponse() != null ? e.getBodyAs(FlapResult.class) : null;
                    result = answer instanceof FlapResult ? (FlapResult) answer : new FlapResult();
                    if (result.errormessage == null) {
                        // Falls back to the exception's text; String.valueOf turns a null message
                        // into "null".
                        result.errormessage = String.valueOf(e.getMessage());
                    }
                }
                final FlapResult answer = result;
                manager.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success and failure are both told on the main thread.
                        if (answer.success) {
                            callback.notifySuccess(answer);
                        } else {
                            callback.notifyFailure(answer.errormessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * Flags the item (type: the reason); comment is the flagged comment, null for the item itself.
     */
    public void flagItem(User user, Section section, FeedItem item, Object comment, String type, RequestCallback callback) {
        // Sent as the social action "flag", with type as its value.
        social("flag", section, item, type, callback);
    }
}
