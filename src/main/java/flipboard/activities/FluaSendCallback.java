/*
 * Handles the reply to the send made by FluaDialogListener, on the main thread. A 204 response
 * saves the email so the next dialog is prefilled with it, closes the dialog and shows a success
 * message. Any other status or an error keeps the dialog open and shows the failure.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.ClipboardHelper;
import flipboard.toolbox.rx.NoOpObserver;

import retrofit.client.Response;

final class FluaSendCallback extends NoOpObserver {
    final FluaDialogListener parent;
    final String email;
    final FLEditText emailField;

    FluaSendCallback(FluaDialogListener flDialogListener, String email, FLEditText emailField) {
        this.parent = flDialogListener;
        this.email = email;
        this.emailField = emailField;
    }

    @Override
    public void onNext(Object value) {
        Response response = (Response) value;
        // Only 204 counts as success; any other status, including another 2xx, shakes the field
        // and shows the response's reason text.
        if (response.getStatus() == 204) {
            FlipboardManager.instance.sharedPreferences.edit().putString("pref_key_flua_link_email", this.email).apply();
            this.parent.dialog.dismiss();
            this.parent.activity.getMessageView().showMessage(R.drawable.progress_check, "success");
            return;
        }
        ClipboardHelper.createShakeAnimator(this.emailField).start();
        this.parent.activity.getMessageView().showMessage(R.drawable.progress_fail, response.getReason());
    }

    @Override
    public void onError(Throwable error) {
        String message;
        // An error message that mentions 404 is taken as an unknown address and gets a fixed hint
        // plus a shake; any other error shows its own message.
        if (error.getMessage() != null && error.getMessage().contains("404")) {
            message = "Please ensure your email is correct";
            ClipboardHelper.createShakeAnimator(this.emailField).start();
        } else {
            message = error.getMessage();
        }

        this.parent.activity.getMessageView().showMessage(R.drawable.progress_fail, message);
    }
}
