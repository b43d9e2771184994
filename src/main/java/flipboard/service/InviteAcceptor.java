package flipboard.service;

import java.util.function.Supplier;

import flipboard.model.FlapResult;

/**
 * Accepts an invitation to contribute to a magazine, on the server.
 */
public class InviteAcceptor {
    final User user;

    /**
     * Only the user is kept; the manager is not used.
     */
    public InviteAcceptor(FlipboardManager manager, User user) {
        this.user = user;
    }

    /**
     * The callback runs off the main thread.
     */
    public void accept(final String magazineTarget, final String inviteToken, final RequestCallback callback) {
        RequestCallback.send("InviteAcceptor:accept", new Supplier<FlapResult>() {
            @Override
            public FlapResult get() {
                // Runs on a background thread, and reads user.uid when the request runs, not when
                // accept is called.
                return AuthorizationService.client().acceptInvite(magazineTarget, inviteToken, user.uid);
            }
        }, callback);
    }
}
