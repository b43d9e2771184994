/*
 * Collects the message and cancel flag for a loading dialog, then either shows it at once through
 * the activity or wraps it as an Rx transformer that shows it per subscription.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.dialog.LoadingDialog;

import rx.Observable;

public final class ProgressDialogBuilder {
    final FlipboardActivity activity;
    String message;
    public boolean cancelable;

    ProgressDialogBuilder(FlipboardActivity activity) {
        this.activity = activity;
        this.message = activity.getString(R.string.loading);
        this.cancelable = false;
    }

    public ProgressDialogBuilder setMessage(int resId) {
        this.message = activity.getString(resId);
        return this;
    }

    public LoadingDialog show() {
        return activity.createProgressRequest(this);
    }

    /**
     * The transformer keeps this builder, so message and cancelable are read when the dialog is
     * shown, not here.
     */
    public <T> Observable.Transformer<T, T> asTransformer() {
        return new DialogTransformer(this);
    }
}
