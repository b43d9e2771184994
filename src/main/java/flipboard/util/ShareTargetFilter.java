/*
 * Share-picker filter that removes targets by exact package name: three app packages and Android's
 * Bluetooth and NFC packages return false. Every other package is kept, including names that
 * merely start with one of these.
 */
package flipboard.util;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

final class ShareTargetFilter implements IntentPickerSheetView.Filter {
    @Override public final boolean include(IntentPickerSheetView.ActivityInfo intentInfo) {
        String packageName = intentInfo.componentName.getPackageName();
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
