/*
 * Post composer screen: onCreate builds a text box and a Post button, and a tap sends the text in
 * the background to the section from target(). On success it returns RESULT_OK and closes; on
 * failure it shows an error toast. The title, target and link come only from titleId(), target()
 * and link().
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.model.FlapResult;
import flipboard.service.AuthorizationService;

/**
 * Writes a post to the section named by {@code extra_section_id}.
 */
public class ComposeActivity extends FlipboardActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleId());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // text is kept in a field because onClick reads it, so onClick relies on onCreate having
        // run.
        text = new EditText(this);
        text.setHint(R.string.compose_hint);
        // Text shared from an item starts the post.
        text.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        layout.addView(text);
        Button post = new Button(this);
        post.setText(R.string.compose_post_button);
        post.setOnClickListener(this);
        layout.addView(post);
        setContentView(layout);
    }

    @Override
    public String getScreenName() {
        return "compose";
    }

    EditText text;

    int titleId() {
        return R.string.compose_title;
    }

    /**
     * The magazine the post goes to, and the link it carries (none here).
     */
    String target() {
        return getIntent().getStringExtra("extra_section_id");
    }

    String link() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // The text is read here, on the UI thread, before the work moves to the background.
        final String post = text.getText().toString();
        manager.runInBackground("ComposeActivity:post", new Runnable() {
            @Override
            public void run() {
                FlapResult result;
                try {
                    result = AuthorizationService.client().compose(target(), manager.user.uid, post, link());
                } catch (RuntimeException e) {
                    result = new FlapResult();
                    result.errormessage = e.getMessage();
                }
                final FlapResult answer = result;
                // Results come back on the UI thread because setResult, finish and the toast touch
                // the activity.
                manager.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer.success) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toaster.showError(ComposeActivity.this, getString(R.string.compose_upload_failed_title));
                        }
                    }
                });
            }
        });
    }
}
