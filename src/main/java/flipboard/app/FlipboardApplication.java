package flipboard.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import flipboard.io.ContentCache;
import flipboard.io.NetworkManager;
import flipboard.model.SectionPageTemplate;
import flipboard.service.AppSentryManager;
import flipboard.service.CrashReportListener;
import flipboard.service.FlipboardManager;
import flipboard.util.FlipboardUtil;
import flipboard.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.ExceptionHandler;

/**
 * The application: creates the manager and everything it owns, and answers questions about the
 * device the app runs on.
 */
public class FlipboardApplication extends Application {
    /**
     * Set first in onCreate. The static helpers below read it, so they work only after that.
     */
    public static FlipboardApplication instance;

    /**
     * Large screens get the tablet layouts.
     */
    public boolean isTablet;

    /**
     * The handler that was in place before the app's own; crashes are passed on to it.
     */
    private static Thread.UncaughtExceptionHandler passOnCrash;
    private static boolean crashReportingInstalled;
    /**
     * Reports an uncaught exception to Sentry and keeps a developer crash log, then passes it on.
     */
    private static final Thread.UncaughtExceptionHandler reportCrash = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            FlipboardUtil.reportException(e, null);
            ExceptionHandler.saveException(e, new CrashReportListener());
            if (passOnCrash != null) {
                passOnCrash.uncaughtException(thread, e);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Only the size bits of screenLayout are compared, so large and xlarge screens both count
        // as tablets.
        int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isTablet = screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Made before the Sentry manager, which is handed it.
        NetworkManager.instance = new NetworkManager(this);
        // Developer crash logs are kept in the files dir.
        Constants.loadFromContext(this);
        new AppSentryManager(this, NetworkManager.instance);
        // The handler in place before the app's own is kept the first time only, so the app's
        // handler never passes crashes on to itself.
        if (!crashReportingInstalled) {
            passOnCrash = Thread.getDefaultUncaughtExceptionHandler();
            crashReportingInstalled = true;
        }
        Thread.setDefaultUncaughtExceptionHandler(reportCrash);
        // The manager is created before anything below reads its preferences.
        FlipboardManager.instance = new FlipboardManager(this);
        // The build's switch (internal.build): developer mode and the internal tools, off by default.
        FlipboardManager.instance.internalBuild = getResources().getBoolean(R.bool.internal_build);
        // Developer mode follows the build switch on every start.
        FlipboardManager.instance.developerMode = FlipboardManager.instance.internalBuild;
        ContentCache.instance = new ContentCache(this);
        // Landscape is allowed on tablets only.
        supportsLandscape = isTablet;
        reloadFontSize(FlipboardManager.instance.sharedPreferences.getString("pref_font_size", "normal"));
        getSectionPageTemplates();
    }

    public boolean supportsLandscape;
    /**
     * App mode (the pref_app_mode setting "0" or "1"; "2" is off).
     */
    public boolean appModeEnabled;
    /**
     * The text size of the screens: the pref_font_size setting "small", "normal" or "large".
     */
    public String fontSize;
    /**
     * The version the app reports; cleared when the internal tools override it.
     */
    public String cachedAppVersion;

    /**
     * The app_version_value override from the internal tools, or the installed version.
     */
    public static String getAppVersion() {
        // Cached after the first read. Clearing cachedAppVersion makes the next call read the
        // setting again.
        if (instance.cachedAppVersion == null) {
            instance.cachedAppVersion = FlipboardManager.instance.sharedPreferences.getString("app_version_value", getVersionName());
        }
        return instance.cachedAppVersion;
    }

    static PackageInfo packageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package exists while it runs, so this is not expected to be thrown.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public void loadAppMode(int mode) {
        // Any mode but 2 turns app mode on, including values other than 0 and 1.
        appModeEnabled = mode != 2;
    }

    public void reloadFontSize(String size) {
        fontSize = size;
    }

    public boolean isPhone() {
        return !isTablet;
    }

    /**
     * A device whose clock was never set reports a time before this app existed; sign-up and
     * building the home need a real date.
     */
    public boolean isClockSet() {
        // 2015-01-01T00:00:00Z
        return System.currentTimeMillis() > 1420070400000L;
    }

    /**
     * Hook run after every fragment is destroyed.
     */
    public static void onFragmentDestroyed() {
    }

    /**
     * Read directly by settings and the template debugger once the app has started.
     */
    public List<SectionPageTemplate> sectionPageTemplates;

    /**
     * The page layouts of sections, from the section_page_templates.json asset.
     */
    public synchronized List<SectionPageTemplate> getSectionPageTemplates() {
        // Loaded once under the lock. A failed read is cached as an empty list, so it is not
        // retried.
        if (sectionPageTemplates == null) {
            try {
                // Arrays.asList gives a fixed-size list; callers cannot add or remove templates.
                sectionPageTemplates = Arrays.asList(FlipboardManager.instance.readAsset("section_page_templates.json", SectionPageTemplate[].class));
            } catch (IOException e) {
                Log.main.error("Failed to load the section page templates: %-E", e);
                sectionPageTemplates = Collections.emptyList();
            }
        }
        return sectionPageTemplates;
    }

    /**
     * Whether the section flips on by itself past the page where more items load; a setting.
     */
    public boolean shouldAutoAdvance() {
        // Off unless the setting was turned on.
        return FlipboardManager.instance.sharedPreferences.getBoolean("auto_advance", false);
    }

    /**
     * How many times the app was started.
     */
    public static int getLaunchCount() {
        // 0 when the count was never stored.
        return FlipboardManager.instance.sharedPreferences.getInt("launch_count", 0);
    }
}
