package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import flipboard.json.JsonSerializer;
import flipboard.model.ConfigSetting;
import flipboard.toolbox.Format;
import flipboard.toolbox.ObserverList;
import flipboard.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;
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

    /**
     * Screens of the app now resumed; none means the app is in the background.
     */
    public int resumedActivities;

    public boolean isInBackground() {
        return resumedActivities == 0;
    }

    /**
     * Files one issue on Jira: creates it with every field of the report, then attaches the
     * screenshot, telling the callback how each step went. Runs off the main thread.
     */
    public static class IssueSubmitterTask implements Runnable {
        /**
         * Jira's custom select field whose options are the reproducibility ids the form sends.
         */
        static final String REPRODUCIBILITY_FIELD = "customfield_10900";

        final FlipboardManager manager;
        final IssueCallback callback;
        final String area, summary, type, priority, email, description, locale, reproducibility;
        final String flipmagPartnerId, amlUrl, feedId, feedData, itemData, sourceUrl;
        final File screenshot;
        /**
         * The Jira user name of the reporter; without one the issue is filed by the app's account.
         */
        String reporter;

        public IssueSubmitterTask(FlipboardManager manager, IssueCallback callback, String area, String summary, String type, String priority, String email, String description,
                                  String locale, String reproducibility, String flipmagPartnerId, String amlUrl, String feedId, String feedData, String itemData, String sourceUrl, File screenshot) {
            this.manager = manager;
            this.callback = callback;
            this.area = area;
            this.summary = summary;
            this.type = type;
            this.priority = priority;
            this.email = email;
            this.description = description;
            this.locale = locale;
            this.reproducibility = reproducibility;
            this.flipmagPartnerId = flipmagPartnerId;
            this.amlUrl = amlUrl;
            this.feedId = feedId;
            this.feedData = feedData;
            this.itemData = itemData;
            this.sourceUrl = sourceUrl;
            this.screenshot = screenshot;
        }

        @Override
        public void run() {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("project", field("key", area));
            fields.put("summary", summary);
            fields.put("description", description);
            fields.put("issuetype", field("id", type));
            fields.put("priority", field("id", priority));
            if (reporter != null) {
                fields.put("reporter", field("name", reporter));
            }
            fields.put(REPRODUCIBILITY_FIELD, field("id", reproducibility));
            StringBuilder environment = new StringBuilder();
            String[] names = {"Reporter e-mail", "Locale", "Flipmag partner", "AML URL", "Feed", "Source URL", "Feed data", "Item data"};
            String[] values = {email, locale, flipmagPartnerId, amlUrl, feedId, sourceUrl, feedData, itemData};
            for (int i = 0; i < names.length; i++) {
                if (values[i] != null) {
                    environment.append(names[i]).append(": ").append(values[i]).append('\n');
                }
            }
            fields.put("environment", environment.toString());

            JiraClient.Jira jira = JiraClient.getJira();
            String key;
            try {
                key = jira.createIssue(field("fields", fields)).key;
            } catch (RetrofitError e) {
                callback.onScreenshotFailed(Format.format("The issue could not be created: %s", JiraClient.errorMessage(e)));
                return;
            }
            callback.onIssueCreated(key);
            if (screenshot == null || !screenshot.exists()) {
                callback.onScreenshotSkipped("there was no screenshot of the screen");
                return;
            }
            try {
                jira.addAttachment(key, new TypedFile("image/jpeg", screenshot));
            } catch (RetrofitError e) {
                callback.onScreenshotFailed(Format.format("Issue %s was created, but the screenshot could not be attached: %s", key, JiraClient.errorMessage(e)));
                return;
            }
            callback.onIssueSucceeded();
        }

        static Map<String, Object> field(String name, Object value) {
            Map<String, Object> field = new LinkedHashMap<>();
            field.put(name, value);
            return field;
        }
    }
}
