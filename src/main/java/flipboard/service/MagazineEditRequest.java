/*
 * Saves a magazine's visibility, title, description, category and invite setting on the server as
 * its owner. RequestCallback.send makes the call in the background and reports the outcome to the
 * given callback.
 */
package flipboard.service;

import java.util.function.Supplier;

import flipboard.model.FlapResult;

/**
 * Saves a magazine's details on the server for its owner.
 */
public class MagazineEditRequest {
    /**
     * Only its uid is used, and it is read when the request runs in the background, not when
     * update is called.
     */
    final User user;

    public MagazineEditRequest(FlipboardManager manager, User user) {
        this.user = user;
    }

    /**
     * The callback runs off the main thread.
     */
    public void update(final String magazineTarget, final Section.MagazineVisibility visibility, final String title, final String description,
                       final String category, final boolean contributorsCanInvite, final RequestCallback callback) {
        RequestCallback.send("MagazineEditRequest:update", new Supplier<FlapResult>() {
            @Override
            public FlapResult get() {
                // The server takes visibility as text: privateMagazine becomes "private", and any
                // other value, null included, becomes "public".
                return AuthorizationService.client().editMagazine(magazineTarget, user.uid,
                        visibility == Section.MagazineVisibility.privateMagazine ? "private" : "public", title, description, category,
                        contributorsCanInvite);
            }
        }, callback);
    }
}
