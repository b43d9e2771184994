// Stand-in for Samsung account sign-in (the Samsung account app, package com.osp.app.signin): off
// unless a test sets available. signIn asks that app for a token with request 200; nothing here
// answers, so only a test's own result (access_token, api_server_url) reaches the screen.
package flipboard.service;

import android.app.Activity;
import android.content.Intent;

public class SamsungSso {
    public static boolean available;

    public static void signIn(Activity activity) {
        activity.startActivityForResult(new Intent("com.osp.app.signin.SIGN_IN").setPackage("com.osp.app.signin"), 200);
    }

    /** The user accepted the Samsung account disclaimer: sign in again. */
    public static void handleAgreement(Activity activity) {
        signIn(activity);
    }
}
