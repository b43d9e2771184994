package flipboard.service;

import flipboard.model.FlapResult;

/**
 * Saves a magazine's details on the server for its owner.
 */
public class MagazineEditRequest {
    final FlipboardManager manager;
    final User user;

    public MagazineEditRequest(FlipboardManager manager, User user) {
        this.manager = manager;
        this.user = user;
    }

    /**
     * The callback runs off the main thread.
     */
    public void update(final String magazineTarget, final Section.MagazineVisibility visibility, final String title, final String description,
                       final String category, final boolean contributorsCanInvite, final RequestCallback callback) {
        manager.runInBackground("MagazineEditRequest:update", new Runnable() {
            @Override
            public void run() {
                try {
                    FlapResult result = AuthorizationService.client().editMagazine(magazineTarget, user.uid,
                            visibility == Section.MagazineVisibility.privateMagazine ? "private" : "public", title, description, category,
                            contributorsCanInvite);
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
