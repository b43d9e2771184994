/*
 * Handles the result of a like or unlike request. Success does nothing; a failure logs the attempt
 * and shows an error toast on the stored activity, worded to match the service's likeActionType.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.model.ConfigService;
import flipboard.service.ActivityRequestCallback;

final class LikeResultCallback extends ActivityRequestCallback {

    /** The value that we tried to set. */
    final boolean shouldLike;

    final FlipboardActivity activity;
    final ConfigService service;

    LikeResultCallback(boolean shouldLike, FlipboardActivity activity, ConfigService service) {
        this.shouldLike = shouldLike;
        this.activity = activity;
        this.service = service;
    }

    @Override public final void notifySuccess(Object response) {
    }

    @Override public final void notifyFailure(String message) {
        // Example: shouldLike false with message "timeout" logs "failed to unlike item: timeout";
        // the log always says like, whatever the action type.
        ItemActions.log.warning("failed to %slike item: %s", shouldLike ? "" : "un", message);

        String errorText;
        // "favorite", "star" and "plusOne" each get their own pair of titles, and a null or any
        // other type falls back to the like/unlike pair; for example, type "star" with shouldLike
        // false shows unstar_error_title.
        if (service.likeActionType != null) {
            if (service.likeActionType.equals("favorite")) {
                errorText = activity.getString(shouldLike ? R.string.favorite_error_title : R.string.unfavorite_error_title);
            } else if (service.likeActionType.equals("star")) {
                errorText = activity.getString(shouldLike ? R.string.star_error_title : R.string.unstar_error_title);
            } else if (service.likeActionType.equals("plusOne")) {
                errorText = activity.getString(shouldLike ? R.string.plusone_error_title : R.string.unplusone_error_title);
            } else {
                errorText = activity.getString(shouldLike ? R.string.like_error_title : R.string.unlike_error_title);
            }
        } else {
            errorText = activity.getString(shouldLike ? R.string.like_error_title : R.string.unlike_error_title);
        }

        Toaster.showError(activity, errorText);
    }

    /**
     * Supplies the stored activity to ActivityRequestCallback.
     */
    @Override
    protected final FlipboardActivity getActivity() {
        return activity;
    }
}
