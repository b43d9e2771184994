package flipboard.app;

import android.app.Application;
import android.content.res.Configuration;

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
    public static FlipboardApplication instance;

    /**
     * Large screens get the tablet layouts.
     */
    public boolean isTablet;

    /**
     * The handler that was in place before the app's own; crashes are passed on to it.
     */
    private static Thread.UncaughtExceptionHandler passOnCrash;
    /**
     * Reports an uncaught exception to Sentry and keeps a developer crash log, then passes it on.
     */
    private static final Thread.UncaughtExceptionHandler reportCrash = (thread, e) -> {
        FlipboardUtil.reportException(e, null);
        ExceptionHandler.saveException(e, new CrashReportListener());
        if (passOnCrash != null) {
            passOnCrash.uncaughtException(thread, e);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isTablet = screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        NetworkManager.instance = new NetworkManager(this);
        // Developer crash logs are kept in the files dir.
        Constants.loadFromContext(this);
        new AppSentryManager(this, NetworkManager.instance);
        if (Thread.getDefaultUncaughtExceptionHandler() != reportCrash) {
            passOnCrash = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(reportCrash);
        }
        FlipboardManager.instance = new FlipboardManager(this);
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

    private List<SectionPageTemplate> sectionPageTemplates;

    /**
     * The page layouts of sections, from the section_page_templates.json asset.
     */
    public synchronized List<SectionPageTemplate> getSectionPageTemplates() {
        if (sectionPageTemplates == null) {
            try {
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
        return FlipboardManager.instance.sharedPreferences.getBoolean("auto_advance", false);
    }

    /**
     * How many times the app was started.
     */
    public static int getLaunchCount() {
        return FlipboardManager.instance.sharedPreferences.getInt("launch_count", 0);
    }
}
