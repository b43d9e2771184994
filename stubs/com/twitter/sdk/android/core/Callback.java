// Stand-in for Twitter Kit's sign-in callback: no Twitter service is reached; see
// identity.TwitterLoginButton for how a session or a failure is handed to it.
package com.twitter.sdk.android.core;

public interface Callback<T> {

    void success(Result<T> result);

    void failure(TwitterException exception);
}
