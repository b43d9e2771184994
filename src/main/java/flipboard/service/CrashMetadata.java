package flipboard.service;

import net.hockeyapp.android.CrashManagerListener;

/**
 * Tells the crash reporter about the app when an exception is saved.
 */
public class CrashMetadata extends CrashManagerListener {
}
