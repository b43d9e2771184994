// Stand-in for Twitter Kit's sign-in button: a plain Button that holds the sign-in callback. A tap
// starts no sign-in and no Twitter service is reached; only a test's own call to completeSignIn or
// failSignIn hands a session or a failure to the callback registered last.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    private static Callback<TwitterSession> registered;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        // Stored statically, so the last callback set gets every result; Twitter Kit keeps one per
        // button.
        registered = callback;
    }

    /** No sign-in activity is ever started, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Test hook: ends the sign-in with this session. */
    public static void completeSignIn(TwitterSession session) {
        if (registered != null) {
            registered.success(new Result<TwitterSession>(session));
        }
    }

    /** Test hook: ends the sign-in with a failure. */
    public static void failSignIn(String message) {
        if (registered != null) {
            registered.failure(new TwitterException(message));
        }
    }
}
