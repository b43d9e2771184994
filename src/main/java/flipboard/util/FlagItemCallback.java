/*
 * Request callback for flagging an item: success is ignored, and a failure only logs a warning
 * with the id of the item held by the dialog listener that created it.
 */
package flipboard.util;

import flipboard.service.RequestCallback;

final class FlagItemCallback implements RequestCallback {

    final HideItemDialogListener dialogListener;

    FlagItemCallback(HideItemDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override public final void notifySuccess(Object result) {
    }

    @Override public final void notifyFailure(String errorMessage) {
        Log.main.warning("failed to flag %s ", dialogListener.item.id);
    }
}
