package flipboard.util;

/**
 * Removes targets from the app's own packages and the Bluetooth and NFC system packages, so they
 * never appear as share choices.
 */
final class ShareTargetFilter implements com.flipboard.bottomsheet.commons.e {
    @Override public final boolean a(com.flipboard.bottomsheet.commons.b intentInfo) {
        String packageName = intentInfo.c.getPackageName();
        if (packageName.equals("flipboard.app")
                || packageName.equals("flipboard.internal")
                || packageName.equals("flipboard.internal.debug")
                || packageName.equals("com.android.bluetooth")
                || packageName.equals("com.android.nfc")) {
            return false;
        } else {
            return true;
        }
    }
}
