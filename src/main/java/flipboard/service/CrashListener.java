package flipboard.service;

import net.hockeyapp.android.CrashManagerListener;

/**
 * Crash reports describe the user's app state with the defaults.
 */
public class CrashListener extends CrashManagerListener {
}
