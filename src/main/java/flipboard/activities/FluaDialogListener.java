/*
 * Backs the text-input dialog that sends this device's event-stream URL to a chat user identified
 * by an email address. The positive button checks the address against a pattern. On a match it
 * builds a REST client on the shared HTTP client and sends the message on the background
 * scheduler, and FluaSendCallback receives the reply on the main thread. A bad address only shakes
 * the field and leaves the dialog open. Cancel dismisses the dialog and the neutral button opens
 * help.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.FLEditText;
import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.gui.dialog.TextInputDialog;
import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;
import flipboard.service.FluaEvent;
import flipboard.service.HipChatClient;
import flipboard.toolbox.ClipboardHelper;
import flipboard.util.HelpshiftHelper;

import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

import rx.android.schedulers.AndroidSchedulers;

final class FluaDialogListener extends SafeDialogFragment {
    final TextInputDialog dialog;
    final FlipboardActivity activity;

    FluaDialogListener(TextInputDialog textInputDialog, FlipboardActivity flipboardActivity) {
        this.dialog = textInputDialog;
        this.activity = flipboardActivity;
    }

    @Override
    public void onPositiveClicked(DialogFragment fragment) {
        FLEditText editText = this.dialog.editText;
        if (editText != null) {
            String email = editText.getText().toString();
            // Accepts word characters, dots and hyphens before the at sign, then one or more
            // labels each ending in a dot, then a 2 to 4 letter ending, in any case; a host with
            // no dot after the at sign fails.
            if (Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches()) {
                String fluaUrl = "http://events.live.api.example:3000/events/" + FlipboardManager.instance.deviceId + "-android";
                FluaEvent event = new FluaEvent(fluaUrl);
                // HTTP work and callbacks both run on the background executor; full request
                // logging is enabled only on internal builds.
                RestAdapter.Builder builder = new RestAdapter.Builder().setClient(new OkClient(NetworkManager.instance.httpClient)).setEndpoint("https://api.hipchat.com").setExecutors(FlipboardManager.backgroundExecutor, FlipboardManager.backgroundExecutor).setLogLevel(FlipboardManager.instance.internalBuild ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
                builder.setRequestInterceptor(new HipChatClient.AuthInterceptor());
                builder.build().create(HipChatClient.HipChatNetwork.class).messageUser(email, event).subscribeOn(FlipboardManager.backgroundScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new FluaSendCallback(this, email, editText));
                return;
            }
            ClipboardHelper.createShakeAnimator(editText).start();
        }
    }

    @Override
    public void onNegativeClicked(DialogFragment fragment) {
        this.dialog.dismiss();
    }

    @Override
    public void onNeutralClicked(DialogFragment fragment) {
        HelpshiftHelper.showHelp(this.activity, null);
    }
}
