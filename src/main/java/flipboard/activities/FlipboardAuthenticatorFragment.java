package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.model.FlapResult;
import flipboard.service.AuthorizationService;
import flipboard.service.FlipboardManager;
import flipboard.service.RequestCallback;

import java.util.function.Supplier;

/**
 * Approves a sign-in on the web with the user's account in the app: the user enters the code the
 * web page shows, and the server approves that sign-in or says why not.
 */
public class FlipboardAuthenticatorFragment extends BaseFragment {
    /**
     * Whether the app's config offers approving web sign-ins; settings hide its row when not.
     */
    public static boolean isAuthorizationCodeCaptureEnabled() {
        return FlipboardManager.instance.getAppConfig().AuthorizationCodeCaptureEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_authorize, container, false);
        final EditText codeView = (EditText) view.findViewById(R.id.web_authorize_code);
        // Only on first creation; after a recreate the field restores what the user typed, and
        // setting the extra would overwrite it.
        if (savedInstanceState == null) {
            // The code the screen was opened with, if any.
            codeView.setText(getActivity().getIntent().getStringExtra("authorization_code"));
        }
        view.findViewById(R.id.web_authorize_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so spaces around a pasted code do not reach the server.
                authorize(codeView.getText().toString().trim());
            }
        });
        return view;
    }

    void authorize(final String code) {
        // Read when the request is made, not later inside the supplier.
        final String uid = FlipboardManager.instance.user.uid;
        // The supplier makes the request; show() posts to the main thread, so the callbacks may
        // come on any thread.
        RequestCallback.send("FlipboardAuthenticatorFragment:authorize", new Supplier<FlapResult>() {
            @Override
            public FlapResult get() {
                return AuthorizationService.client().authorizeWebLogin(uid, code);
            }
        }, new RequestCallback() {
            @Override
            public void notifySuccess(Object response) {
                show(true, null);
            }

            @Override
            public void notifyFailure(String message) {
                show(false, message);
            }
        });
    }

    /**
     * Shows the outcome on the main thread, with the server's message for a refusal; an approval
     * also closes the screen.
     */
    void show(final boolean approved, final String message) {
        FlipboardManager.instance.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                // The fragment may be detached by the time this runs; then nothing is shown.
                if (activity == null) {
                    return;
                }
                if (approved) {
                    activity.getMessageView().showMessage(R.drawable.progress_check, getString(R.string.web_authorize_done));
                    activity.finish();
                } else {
                    activity.getMessageView().showMessage(R.drawable.progress_fail, message != null ? message : getString(R.string.please_try_again_later));
                }
            }
        });
    }
}
