// Stand-in for Google Play services' availability check: the Google sign-in stand-in
// (com.google.android.gms.auth.GoogleAuthUtil) is always there, so the answer is 0 (SUCCESS).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /**
     * Always 0 here; Play services checks the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
