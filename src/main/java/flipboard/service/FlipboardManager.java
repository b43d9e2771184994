package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.gui.dialog.DialogBuilder;
import flipboard.io.ImageLoader;
import flipboard.json.JsonSerializer;
import flipboard.model.AccountResult;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.ConfigEdition;
import flipboard.model.ConfigService;
import flipboard.model.ConfigSetting;
import flipboard.model.FeedItem;
import flipboard.model.FirstLaunchTopicInfo;
import flipboard.service.audio.FLAudioManager;
import flipboard.toolbox.AudioEventListener;
import flipboard.toolbox.Format;
import flipboard.toolbox.ObserverList;
import flipboard.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Callable;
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
    /**
     * Static helpers such as showLoadError and isLoggedIn read this and throw NullPointerException
     * while it is unset.
     */
    public static FlipboardManager instance;

    /**
     * China edition: other sign-in services and wording. Off in this build.
     */
    public static boolean isChinaEdition;

    /**
     * A cached pool: idle threads are reused and new ones made as needed. runInBackground and
     * backgroundScheduler share it, so Rx work and plain runnables compete for the same threads.
     */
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

    /**
     * A daemon thread, so pending timer tasks never keep the process alive.
     */
    public final Timer timer = new Timer("flipboard-timer", true);

    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConfigSetting config;

    /**
     * The order matters. firstLaunch is read before anything else. A config that fails to load
     * leaves config null, and getServices then answers an empty list.
     */
    public FlipboardManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        firstLaunch = !sharedPreferences.getBoolean("first_launch_complete", false);
        try {
            reloadAppConfig();
        } catch (IOException e) {
            Log.main.error("Failed to load the app config: %-E", e);
        }
        new UsageLogger();
        user = User.load(this);
        // The id is made once and saved. apply writes it asynchronously, but later reads in this
        // process already see it.
        deviceId = sharedPreferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("device_id", deviceId).apply();
        }
    }

    // Settings: the device, services, the content guide and the data files loaded from the server.

    /**
     * This install's id, made on the first start.
     */
    public String deviceId;
    public String cachedAppVersion;
    /**
     * Home-screen widgets are not offered on this device.
     */
    public boolean widgetsUnsupported;
    /**
     * The services of the config that save items to read later.
     */
    public final List<ConfigService> readLaterServices = new ArrayList<>();
    /**
     * The content guide edition in use, or null before the content guide is loaded.
     */
    public ConfigEdition contentGuideEdition;
    /**
     * One loader per data file name.
     */
    public final Map<String, FileLoader> fileLoaders = new HashMap<>();

    /**
     * With no config this returns a fresh empty list, so changes to it are lost.
     */
    public List<ConfigService> getServices() {
        return config != null && config.Services != null ? config.Services : new ArrayList<ConfigService>();
    }

    /**
     * The title of a push notification setting: the string resource notification_<key>, or the key.
     */
    public String getNotificationTitle(String key) {
        // getIdentifier answers 0 when no such resource exists. For key "likes" the title comes
        // from notification_likes, or stays "likes".
        int id = context.getResources().getIdentifier("notification_" + key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : key;
    }

    public FileLoader loadFile(String name, FileLoadListener listener) {
        FileLoader loader;
        // Lookup and insert share one lock, so two threads asking for the same name get the same
        // loader. The listener is added outside the lock.
        synchronized (fileLoaders) {
            loader = fileLoaders.get(name);
            if (loader == null) {
                loader = new FileLoader(name);
                fileLoaders.put(name, loader);
            }
        }
        loader.addListener(listener);
        return loader;
    }

    /**
     * Takes the edition the server marked current as the one in use.
     */
    public void setContentGuideEditions(List<ConfigEdition> editions) {
        // Null when no edition is marked current. When several are marked, the last one wins. A
        // null list throws.
        contentGuideEdition = null;
        for (ConfigEdition edition : editions) {
            if (edition.currentEdition) {
                contentGuideEdition = edition;
            }
        }
    }

    public void showMaintenanceScreen() {
        Toaster.makeText(context, context.getString(R.string.maintenance_message), Toast.LENGTH_LONG).show();
    }

    public static void showLoadError() {
        Context context = instance.context;
        Toaster.makeText(context, context.getString(R.string.generic_social_error_message_generic), Toast.LENGTH_LONG).show();
    }

    public void showUpdatePrompt(FlipboardActivity activity) {
        new DialogBuilder(activity)
                .setTitle(R.string.update_prompt_title)
                .setMessage(R.string.update_prompt_message)
                .setPositiveButton(R.string.ok_button, null)
                .show();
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
        // Falls back to the built-in production address when the setting is absent.
        return sharedPreferences.getString("server_baseurl", "https://prod.api.example");
    }

    /**
     * The address of the ad server: the {@code adserver_baseurl} setting, by default the one the
     * settings screen offers for this build.
     */
    public String getAdServerBaseUrl() {
        // The default follows internalBuild, so changing internalBuild after start changes the
        // answer.
        return sharedPreferences.getString("adserver_baseurl", internalBuild ? "https://ad-beta.api.example" : "https://ad.api.example");
    }

    public <T> T readAsset(String name, Class<T> type) throws IOException {
        InputStream in = context.getAssets().open(name);
        // The stream is closed even when parsing throws.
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
        // The flag in memory changes at once. The preference is written asynchronously, followed
        // by the user.
        firstLaunch = false;
        sharedPreferences.edit().putBoolean("first_launch_complete", true).apply();
        user.save();
    }

    /**
     * Fetches the signed-in user's sections from the server in the background.
     */
    public void syncUser() {
        // An anonymous user has nothing on the server to sync.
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
        // Posted to the main thread, so the runnable never runs inline, even when this is called
        // from it.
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
        // Only logs. The caller goes on running on whatever thread it is on.
        if (!isMainThread()) {
            Log.main.warning("%s must run on the main thread", where);
        }
    }

    // Accounts: sign-up, sign-in and sign-out on the API server. Listeners hear SUCCEEDED with the
    // uid, FAILED_WITH_MESSAGE with the server's error, or FAILED, off the main thread.
    public enum CreateAccountMessage {
        SUCCEEDED, FAILED, FAILED_WITH_MESSAGE
    }

    /**
     * Offers signing up with Twitter, as the config's TwitterSSOEnabled does.
     */
    public boolean twitterEnabled;
    public Typeface typeface = Typeface.DEFAULT;
    /**
     * Written on a background thread and read from the UI, hence volatile.
     */
    private volatile boolean signingIn;

    public boolean isSigningIn() {
        return signingIn;
    }

    public ConfigService getService(String id) {
        if (config != null && config.Services != null) {
            for (ConfigService service : config.Services) {
                // id must not be null. Services whose id is null never match.
                if (id.equals(service.id)) {
                    return service;
                }
            }
        }
        return null;
    }

    // First run: the data the first-launch screens read.

    public ConfigFirstLaunch loadFirstLaunchConfig() throws IOException {
        return readAsset("first_launch_config.json", ConfigFirstLaunch.class);
    }

    /**
     * Reads the user's service accounts back from the saved user.
     */
    public void loadAccount() {
        User saved = User.load(this);
        // Locks the current user while its accounts are swapped for the saved ones, so no reader
        // sees a half-filled map.
        synchronized (user) {
            user.accounts.clear();
            user.accounts.putAll(saved.accounts);
        }
    }

    /**
     * Signs up with an e-mail address; a failure's data is the server's error text.
     */
    public CancellableRequest createAccount(final String password, final String email, final String realName, final String image,
                                            final String from, AudioEventListener<FlipboardManager, CreateAccountMessage, Object> listener) {
        return accountRequest(new Callable<AccountResult>() {
            @Override
            public AccountResult call() {
                // user.uid is read on the background thread when the request runs, not when
                // createAccount is called.
                return AuthorizationService.client().createAccount(email, password, realName, image, user.uid, from);
            }
        }, true, listener);
    }

    /**
     * Signs up with another service's token; a failure's data is an AccountError.
     */
    public CancellableRequest createSsoAccount(final String service, final String token, final String apiServer, final String from,
                                               AudioEventListener<FlipboardManager, CreateAccountMessage, Object> listener) {
        return accountRequest(new Callable<AccountResult>() {
            @Override
            public AccountResult call() {
                return AuthorizationService.client().createSsoAccount(service, token, apiServer, null, user.uid, from);
            }
        }, false, listener);
    }

    /**
     * Signs up with the Facebook account the user already has here.
     */
    public CancellableRequest createFacebookAccount(final String userid, final String from,
                                                    AudioEventListener<FlipboardManager, CreateAccountMessage, Object> listener) {
        return accountRequest(new Callable<AccountResult>() {
            @Override
            public AccountResult call() {
                return AuthorizationService.client().createSsoAccount("facebook", null, null, userid, user.uid, from);
            }
        }, false, listener);
    }

    /**
     * Signs in to an existing account, whose sections then replace the user's.
     */
    public CancellableRequest login(final String email, final String password,
                                    AudioEventListener<FlipboardManager, CreateAccountMessage, Object> listener) {
        return accountRequest(new Callable<AccountResult>() {
            @Override
            public AccountResult call() {
                return AuthorizationService.client().login(email, password);
            }
        }, false, listener);
    }

    /**
     * The user becomes anonymous at once; the server is told in the background.
     */
    public void logout() {
        // Saved before signOut, so the server is told about the account being left.
        final String uid = user.uid;
        user.signOut();
        notifyObservers(Message.USER_CHANGED, user);
        runInBackground("FlipboardManager:logout", new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure is only logged. The device stays signed out either way.
                    AuthorizationService.client().logout(uid);
                } catch (RuntimeException e) {
                    Log.main.warning("Failed to sign out on the server: %-E", e);
                }
            }
        });
    }

    private CancellableRequest accountRequest(final Callable<AccountResult> call, final boolean errorAsText,
                                              final AudioEventListener<FlipboardManager, CreateAccountMessage, Object> listener) {
        final CancellableRequest request = new CancellableRequest();
        // Set on the caller's thread before the task is queued, so isSigningIn is true at once. It
        // is cleared before the cancel check, so a cancelled request clears it too.
        signingIn = true;
        runInBackground("FlipboardManager:accountRequest", new Runnable() {
            @Override
            public void run() {
                AccountResult result = null;
                try {
                    // Any exception leaves result null and ends in FAILED.
                    result = call.call();
                } catch (Exception e) {
                    Log.main.warning("Account request failed: %-E", e);
                }
                signingIn = false;
                // A cancelled request still ran on the server. Only the local sign-in and the
                // listener call are skipped.
                if (request.cancelled) {
                    return;
                }
                if (result != null && result.success) {
                    // The user is signed in and observers hear USER_CHANGED before the listener
                    // hears SUCCEEDED. Magazines load last, all on this background thread.
                    user.signIn(result);
                    notifyObservers(Message.USER_CHANGED, user);
                    listener.onEvent(FlipboardManager.this, CreateAccountMessage.SUCCEEDED, result.uid);
                    user.loadMagazines();
                } else if (result != null && result.errormessage != null) {
                    AccountError error = new AccountError(result.errorcode, result.errormessage);
                    // The errorAsText flag decides whether the listener gets the plain message or
                    // the whole AccountError.
                    listener.onEvent(FlipboardManager.this, CreateAccountMessage.FAILED_WITH_MESSAGE, errorAsText ? error.message : error);
                } else {
                    listener.onEvent(FlipboardManager.this, CreateAccountMessage.FAILED, null);
                }
            }
        });
        return request;
    }

    /**
     * The sections the app can show, by remote id: the user's own and those opened from outside
     * the user's list (a topic tag).
     */
    public final Sections sections = new Sections();

    public class Sections {
        /**
         * Sections are kept on the user, so signing in or out changes what get and add see.
         */
        public Section get(String remoteId) {
            return user.findSection(remoteId);
        }

        public void add(Section section) {
            user.addSection(section);
        }
    }

    /**
     * Screens of the app now resumed; none means the app is in the background.
     */
    public int resumedActivities;

    public boolean isInBackground() {
        // Correct only while every resumed screen counts itself up and down again.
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
            // Insertion order is kept, so fields go out in the order they are put.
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
            // names and values are parallel arrays: same length, same order. A null value drops
            // its line. With only the e-mail "a@b" and the locale "en_US", the result is "Reporter
            // e-mail: a@b\nLocale: en_US\n".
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
                // The body is {"fields": {...}}, the shape Jira's create call takes.
                key = jira.createIssue(field("fields", fields)).key;
            } catch (RetrofitError e) {
                // Nothing was created, so there is no key and no attachment step.
                callback.onScreenshotFailed(Format.format("The issue could not be created: %s", JiraClient.errorMessage(e)));
                return;
            }
            // The callback gets the key before the attachment is tried, so a later attachment
            // failure still leaves a known issue.
            callback.onIssueCreated(key);
            // A missing screenshot counts as skipped, not failed.
            if (screenshot == null || !screenshot.exists()) {
                callback.onScreenshotSkipped("there was no screenshot of the screen");
                return;
            }
            try {
                // Always sent as image/jpeg, whatever the file holds.
                jira.addAttachment(key, new TypedFile("image/jpeg", screenshot));
            } catch (RetrofitError e) {
                callback.onScreenshotFailed(Format.format("Issue %s was created, but the screenshot could not be attached: %s", key, JiraClient.errorMessage(e)));
                return;
            }
            callback.onIssueSucceeded();
        }

        /**
         * A one-entry map. field("id", "3") becomes {"id": "3"}.
         */
        static Map<String, Object> field(String name, Object value) {
            Map<String, Object> field = new LinkedHashMap<>();
            field.put(name, value);
            return field;
        }
    }

    public FirstLaunchTopicInfo loadFirstLaunchTopicInfo() throws IOException {
        return readAsset("first_launch_topics.json", FirstLaunchTopicInfo.class);
    }

    /**
     * Reads the app config again, with its read-later services.
     */
    public void reloadAppConfig() throws IOException {
        // If reading throws, the old config and readLaterServices stay as they were, since the
        // clear comes after.
        config = readAsset("config.json", ConfigSetting.class);
        // Cleared first, so repeated reloads do not list a service twice.
        readLaterServices.clear();
        for (ConfigService service : getServices()) {
            if (service.isReadLaterService) {
                readLaterServices.add(service);
            }
        }
    }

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
        // Needs instance and its user to be set.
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

    /**
     * The lock makes sure only one FLAudioManager is created through this method, even from
     * several threads.
     */
    public synchronized FLAudioManager getAudioManager() {
        if (FLAudioManager.instance == null) {
            FLAudioManager.instance = new FLAudioManager();
        }
        return FLAudioManager.instance;
    }

    public ConfigService getConfigService(String id) {
        // Builds a new service holding only the id. Unlike getService, it never looks at the
        // config.
        ConfigService service = new ConfigService();
        service.id = id;
        return service;
    }

    /**
     * Loads the items' pictures ahead of their pages.
     */
    public void prefetchItems(List<FeedItem> items) {
        for (FeedItem item : items) {
            // Items with no image or no usable URL are skipped.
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
            // A non-null item is only queued, with no network call. Only a null item sends.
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
                // The ids are copied and the queue cleared under the lock, so items marked during
                // the send wait for the next one. A failed send does not queue them again.
                synchronized (readItems) {
                    for (FeedItem read : readItems) {
                        ids.add(read.id);
                    }
                    readItems.clear();
                }
                // Skips the request when nothing was queued since the last send.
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

    // Items
    private final FlapClient flapClient = new FlapClient();

    public FlapClient getFlapClient() {
        return flapClient;
    }

    // Widgets

    public enum SectionsAndAccountMessage {
        RESET_SECTIONS
    }

    /**
     * Developer crash logs are kept (HockeySDK); on in this build.
     */
    public boolean crashReportingEnabled = true;

    /**
     * Where the user opened the app from, e.g. "widget".
     */
    public String launchSource;

    /**
     * The observer hears RESET_SECTIONS each time the user changes (sign-in or sign-out), which
     * replaces the user's sections.
     */
    public void addSectionsObserver(final AudioEventListener<FlipboardManager, SectionsAndAccountMessage, Object> observer) {
        // The user that came with USER_CHANGED is passed on as the data of RESET_SECTIONS.
        addObserver(new AudioEventListener<FlipboardManager, Message, Object>() {
            @Override
            public void onEvent(FlipboardManager manager, Message message, Object data) {
                if (message == Message.USER_CHANGED) {
                    observer.onEvent(manager, SectionsAndAccountMessage.RESET_SECTIONS, data);
                }
            }
        });
    }
}
