package flipboard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.ActivityManagerCompat;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.util.Patterns;

import flipboard.app.FlipboardApplication;
import flipboard.toolbox.usage.SentryEvent;
import flipboard.toolbox.usage.SentryExceptionValues;

import java.util.Locale;

/**
 * Helpers the screens share.
 */
public final class FlipboardUtil {
    private FlipboardUtil() {
    }

    /**
     * Sends the exception to Sentry as an error event; the details, when given, are its message.
     */
    public static void reportException(Throwable t, String details) {
        SentryEvent event = SentryEvent.create();
        event.level = "error";
        event.message = details != null ? details : String.valueOf(t);
        event.exception = new SentryExceptionValues(t);
        event.submit();
    }

    /**
     * The first e-mail address among the device's accounts, or null.
     */
    public static String getDefaultEmail(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }

    public static boolean isLowEnd() {
        ActivityManager manager = (ActivityManager) FlipboardApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        return ActivityManagerCompat.isLowRamDevice(manager);
    }

    /**
     * Whether the user's language is written right to left.
     */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
