// Stand-in for Google sign-in (Play services' GoogleAuthUtil). No Google account is reached: with
// no session, getToken asks for the user's consent (UserRecoverableAuthException with an intent that
// nothing answers). Only a test's own call to signIn(token) gives the device a signed-in Google
// account whose token getToken returns, and fail(message) makes the next getToken fail.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public final class GoogleAuthUtil {
    private static String token;
    private static String failure;

    private GoogleAuthUtil() {
    }

    /** Test hook: the user is signed in to Google and consented; getToken returns this token. */
    public static synchronized void signIn(String sessionToken) {
        token = sessionToken;
        failure = null;
    }

    /** Test hook: the next getToken fails with this message. */
    public static synchronized void fail(String message) {
        failure = message;
    }

    /**
     * Scope and context are ignored here. Play services fetches a token for that scope, and
     * refuses to run on the main thread.
     */
    public static synchronized String getToken(Context context, String scope) throws IOException, GoogleAuthException {
        if (failure != null) {
            String message = failure;
            failure = null;
            throw new GoogleAuthException(message);
        }
        if (token == null) {
            throw new UserRecoverableAuthException("consent required", new Intent("com.google.android.gms.auth.CONSENT"));
        }
        return token;
    }

    /** A used token is dropped; the next getToken needs a new sign-in. */
    public static synchronized void clearToken(Context context, String used) throws IOException, GoogleAuthException {
        if (used != null && used.equals(token)) {
            token = null;
        }
    }
}
