package flipboard.service;

import android.app.Activity;

import flipboard.util.Log;

import java.io.IOException;

/**
 * Loads the app config for screens that wait for it.
 */
public class SettingsLoader {
    public static void load(Activity activity) {
        try {
            FlipboardManager.instance.reloadAppConfig();
        } catch (IOException e) {
            Log.main.error("Failed to load the app config: %-E", e);
        }
    }
}
