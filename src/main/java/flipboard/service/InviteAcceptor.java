package flipboard.service;

import flipboard.model.FlapResult;

/**
 * Accepts an invitation to contribute to a magazine, on the server.
 */
public class InviteAcceptor {
    final FlipboardManager manager;
    final User user;

    public InviteAcceptor(FlipboardManager manager, User user) {
        this.manager = manager;
        this.user = user;
    }

    /**
     * The callback runs off the main thread.
     */
    public void accept(final String magazineTarget, final String inviteToken, final RequestCallback callback) {
        manager.runInBackground("InviteAcceptor:accept", new Runnable() {
            @Override
            public void run() {
                try {
                    FlapResult result = AuthorizationService.client().acceptInvite(magazineTarget, inviteToken, user.uid);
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
