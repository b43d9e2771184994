package flipboard.service;

import net.hockeyapp.android.CrashManagerListener;

/**
 * What the app adds to a developer crash log saved through HockeySDK: the signed-in user's id.
 */
public class CrashReportListener extends CrashManagerListener {
    @Override
    public String getUserID() {
        FlipboardManager manager = FlipboardManager.instance;
        // Null until both the manager and a user exist, so early crashes carry no id.
        return manager != null && manager.user != null ? manager.user.uid : null;
    }
}
