/*
 * On a fresh start for a signed-in user, fills the name and description fields from the flipboard
 * account's user info. The save button sends both trimmed values through the user's updateAccount.
 * Success and failure both come back through a callback, and each is posted to the UI thread
 * before the result, finish or message view is touched.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.model.UserInfo;
import flipboard.service.RequestCallback;

/**
 * Edits the user's profile: the account's name and description, saved on the server. The screen
 * returns RESULT_OK once they are saved, or shows the server's refusal and stays.
 */
public class UpdateAccountActivity extends FlipboardActivity {
    EditText nameView;
    EditText descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_account);
        setTitle(R.string.title_edit_profile);
        getToolbar().setTitle(R.string.title_edit_profile);
        nameView = (EditText) findViewById(R.id.update_account_name);
        descriptionView = (EditText) findViewById(R.id.update_account_description);
        // Only on a first creation, so after a restore the fields keep what the user typed instead
        // of the stored profile.
        if (savedInstanceState == null && manager.user.isSignedIn()) {
            UserInfo info = manager.user.getAccount("flipboard").userInfo;
            nameView.setText(info.name);
            descriptionView.setText(info.description);
        }
        findViewById(R.id.update_account_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        // Surrounding spaces are cut before sending, so a name of only spaces is sent as an empty
        // string.
        manager.user.updateAccount(nameView.getText().toString().trim(), descriptionView.getText().toString().trim(), new RequestCallback() {
            @Override
            public void notifySuccess(Object response) {
                manager.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void notifyFailure(final String message) {
                manager.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null message from the server falls back to the generic try-again text.
                        getMessageView().showMessage(R.drawable.progress_fail, message != null ? message : getString(R.string.please_try_again_later));
                    }
                });
            }
        });
    }

    @Override
    public String getScreenName() {
        return "edit_profile";
    }
}
