package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import flipboard.json.JsonSerializer;
import flipboard.io.ImageLoader;
import flipboard.model.ConfigService;
import flipboard.model.ConfigSetting;
import flipboard.model.FeedItem;
import flipboard.service.audio.FLAudioManager;
import flipboard.toolbox.ObserverList;
import flipboard.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The app's central singleton: preferences, the current user, the app config, the main-thread
 * handler and the background scheduler.
 */
public class FlipboardManager extends ObserverList<FlipboardManager, FlipboardManager.Message, Object> {
    public static FlipboardManager instance;

    /**
     * China edition: other sign-in services and wording. Off in this build.
     */
    public static boolean isChinaEdition;

    public static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    public static final Scheduler backgroundScheduler = Schedulers.from(backgroundExecutor);

    public enum Message {
        USER_CHANGED
    }

    public final Context context;
    /**
     * The app's settings file, shared with the settings screens.
     */
    public final SharedPreferences sharedPreferences;
    public User user;

    /**
     * True until the first launch is completed.
     */
    public boolean firstLaunch;
    /**
     * A new user's home is built from the first-launch picks when this is on.
     */
    public boolean buildFlipboardEnabled;
    /**
     * Developer menus and tools, switched on in developer builds.
     */
    public boolean developerMode;
    public boolean debugMode;
    /**
     * Internal builds show the tools page in settings.
     */
    public boolean internalBuild;
    /**
     * When set, a first-launch build waits for the config to be loaded.
     */
    public boolean configSettingsRequired;
    /**
     * A sign-in that is under way; cleared when a new sign-in starts.
     */
    public String loginSession;

    public final Timer timer = new Timer("flipboard-timer", true);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConfigSetting config;

    // Section reader

    /**
     * How the home is shown: as tabs, or as a section to flip through.
     */
    public enum RootScreenStyle {
        TAB, FLIP
    }

    /**
     * What the app remembers while it runs.
     */
    public static class SessionState {
        public String lastSectionId;
    }

    public final SessionState sessionState = new SessionState();
    /**
     * Developer checks that report inconsistencies as crashes.
     */
    public boolean strictChecks;
    private final List<FeedItem> readItems = new ArrayList<>();

    public static RootScreenStyle getRootScreenStyle() {
        return RootScreenStyle.FLIP;
    }

    public static boolean isLoggedIn() {
        return instance.user.hasUid();
    }

    /**
     * Screen transitions land at once in this app, so none is ever running.
     */
    public boolean isTransitionRunning() {
        return false;
    }

    public boolean isDialogShowing() {
        return false;
    }

    public boolean needsUserSync() {
        return user.hasUid();
    }

    public synchronized FLAudioManager getAudioManager() {
        if (FLAudioManager.instance == null) {
            FLAudioManager.instance = new FLAudioManager();
        }
        return FLAudioManager.instance;
    }

    public ConfigService getConfigService(String id) {
        ConfigService service = new ConfigService();
        service.id = id;
        return service;
    }

    /**
     * Loads the items' pictures ahead of their pages.
     */
    public void prefetchItems(List<FeedItem> items) {
        for (FeedItem item : items) {
            if (item.image != null && item.image.getBestUrl() != null) {
                ImageLoader.instance.prefetch(item.image.getBestUrl());
            }
        }
    }

    /**
     * Marks the item read; a null item sends the items marked so far to the server.
     */
    public void markItemRead(final Section section, FeedItem item) {
        synchronized (readItems) {
            if (item != null) {
                item.isRead = true;
                readItems.add(item);
                return;
            }
        }
        runInBackground("FlipboardManager:markItemRead", new Runnable() {
            @Override
            public void run() {
                List<String> ids = new ArrayList<>();
                synchronized (readItems) {
                    for (FeedItem read : readItems) {
                        ids.add(read.id);
                    }
                    readItems.clear();
                }
                if (!ids.isEmpty()) {
                    try {
                        AuthorizationService.client().markRead(section.meta.remoteid, ids);
                    } catch (RuntimeException e) {
                        Log.main.warning("Failed to mark items read: %-E", e);
                    }
                }
            }
        });
    }

    public FlipboardManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        firstLaunch = !sharedPreferences.getBoolean("first_launch_complete", false);
        try {
            config = readAsset("config.json", ConfigSetting.class);
        } catch (IOException e) {
            Log.main.error("Failed to load the app config: %-E", e);
        }
        new UsageLogger();
        user = User.load(this);
    }

    /**
     * Ready once the user is loaded.
     */
    public boolean isReady() {
        return user != null;
    }

    public boolean isConfigLoaded() {
        return config != null;
    }

    public ConfigSetting getAppConfig() {
        return config;
    }

    public boolean isDebugBuild() {
        return debugMode;
    }

    /**
     * The address of the app's API server: the {@code server_baseurl} setting.
     */
    public String getServerBaseUrl() {
        return sharedPreferences.getString("server_baseurl", "https://prod.api.example");
    }

    public <T> T readAsset(String name, Class<T> type) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            return JsonSerializer.fromJson(in, type);
        } finally {
            in.close();
        }
    }

    /**
     * The first launch is over: the user reaches their home from now on.
     */
    public void markFirstRunComplete() {
        firstLaunch = false;
        sharedPreferences.edit().putBoolean("first_launch_complete", true).apply();
        user.save();
    }

    /**
     * Fetches the signed-in user's sections from the server in the background.
     */
    public void syncUser() {
        if (user.hasUid()) {
            runInBackground("FlipboardManager:syncUser", new Runnable() {
                @Override
                public void run() {
                    user.sync();
                }
            });
        }
    }

    public void runWhenConfigured(String tag, Runnable runnable) {
        postOnUiThread(runnable);
    }

    public void postOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void runInBackground(String tag, Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Logs a warning when called off the main thread.
     */
    public static void checkMainThread(String where) {
        if (!isMainThread()) {
            Log.main.warning("%s must run on the main thread", where);
        }
    }
}
