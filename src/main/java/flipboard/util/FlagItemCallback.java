package flipboard.util;

import flipboard.service.RequestCallback;

/**
 * A failure only logs a warning, and the locally hidden item stays hidden.
 */
final class FlagItemCallback implements RequestCallback {

    final HideItemDialogListener outer;

    FlagItemCallback(HideItemDialogListener outer) {
        this.outer = outer;
    }

    @Override public final void notifySuccess(Object result) {
        Log log = ItemActions.log;
        String id = outer.item.id;
    }

    @Override public final void notifyFailure(String errorMessage) {
        Log.main.warning("failed to flag %s ", outer.item.id);
    }
}
