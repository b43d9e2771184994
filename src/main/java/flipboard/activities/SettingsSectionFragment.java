/*
 * Builds one of eight settings screens, picked by the section index in its arguments, from an XML
 * resource plus rows added at run time. Most taps open dialogs whose listeners in this package
 * call back into package-private methods such as updateSummaryByKey, showRestartDialog and
 * loadContentGuide. Values are kept in the flipboard_settings preferences, read both here and by
 * the PreferenceManager. onCreate fills the screen while prefsInitialized is false, so handlers
 * fired by binding offer no restart. It then sets the flag and opens any preference named in the
 * arguments, after which several dialog listeners close the activity once a choice is applied.
 */
package flipboard.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.gui.ServiceIconDrawable;
import flipboard.gui.dialog.DialogBuilder;
import flipboard.gui.dialog.TextInputDialog;
import flipboard.gui.settings.FLCheckBoxPreference;
import flipboard.gui.settings.FLPreference;
import flipboard.io.ContentCache;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigEdition;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.model.SectionPageTemplate;
import flipboard.model.UserState;
import flipboard.service.Account;
import flipboard.service.CrashReportListener;
import flipboard.service.FileLoader;
import flipboard.service.FileLoadListener;
import flipboard.service.FlipboardManager;
import flipboard.service.OfflineSyncTask;
import flipboard.service.Section;
import flipboard.service.UsageLogger;
import flipboard.service.User;
import flipboard.toolbox.ClipboardHelper;
import flipboard.toolbox.CollectionUtils;
import flipboard.toolbox.Format;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityNavigator;
import flipboard.util.HelpshiftHelper;
import flipboard.util.Log;
import flipboard.widget.FlipboardWidgetManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.hockeyapp.android.ExceptionHandler;

/**
 * The fragment itself is the change listener for the fullscreen switch and the log checkboxes;
 * bound string preferences use changeListener instead.
 */
public final class SettingsSectionFragment extends LifecyclePreferenceFragment implements Preference.OnPreferenceChangeListener {
    /**
     * True when the VM heap limit exceeds 63 MiB, that is 66060288 bytes; a 64 MiB limit of
     * 67108864 bytes qualifies. It sets the default of animate_gifs and removes that row when
     * false.
     */
    public static final boolean hasLargeHeap = Runtime.getRuntime().maxMemory() > 63 * 1024 * 1024;
    /**
     * Only the length is read: with entries present, internal builds keep the labs row enabled.
     */
    private static final String[] labPreferenceKeys = {
            "always_allow_rotation",
            "detail_to_detail_on_phone",
            "pref_key_enable_conversations",
            "pref_key_test_activity_lab",
    };
    /**
     * Empty, so internal builds always show the experiments row disabled with its placeholder
     * summary.
     */
    private static final String[] experimentPreferenceKeys = {};
    /**
     * Merged with the saved server_base_urls set in showServerUrlDialog, so these hosts are
     * offered even when nothing custom was saved.
     */
    public static final HashSet<String> defaultServerUrls = new HashSet<>(Arrays.asList("https://prod.api.example",
                                                                                        "https://dev1.api.example",
                                                                                        "https://dev2.api.example",
                                                                                        "https://dev3.api.example",
                                                                                        "https://cn.api.example",
                                                                                        "https://staging.api.example",
                                                                                        "https://beta.api.example",
                                                                                        "https://dev4.api.example"));
    public static final String appVersion = FlipboardApplication.getAppVersion();
    /**
     * Group 1 is the dotted number, group 2 repeated -override markers, group 3 the rest from the
     * next hyphen; for 1.0-override-x the groups are 1.0, -override and -x, and group 3 is null
     * when nothing follows.
     */
    private static final Pattern versionPattern = Pattern.compile("([0-9\\.]+)(-override)*(-.*)*");
    /**
     * Group 1 of appVersion, computed once in the static block below.
     */
    static final String versionNumber;
    /**
     * Same role for the ad-server dialog as defaultServerUrls has for the API host dialog.
     */
    public static final HashSet<String> defaultAdServerUrls = new HashSet<>(Arrays.asList(
            "https://ad-beta.api.example",
            "https://ad.api.example"));
    /**
     * LocaleDialogListener compares taps against the first and last labels by their text, and
     * showLocaleDialog treats index 0 as the no-override entry when searching.
     */
    public static final String[] localeOptions = {
            "System Provided", "en_US", "en_UK", "en_AU", "en_CA", "fr_FR",
            "de_DE", "es_ES", "it_IT", "nl_NL", "ja_JP", "zh_CN", "zh_TW",
            "zh_HK", "ko_KR", "pt_BR", "pt_PT", "Custom..."};
    /**
     * Index 1 is preselected whenever NetworkManager already has a location override.
     */
    public static final String[] locationOptions = {"No Override", "China"};
    /**
     * Static, so a forced template set from one fragment stays in effect for every other instance
     * until the list sets it back to null.
     */
    public static SectionPageTemplate forcedSectionTemplate;
    /**
     * Loaded in addNotificationPreferences and pushed back to the user in onDestroy, only when
     * notificationSettingsChanged is true.
     */
    FLObject notificationSettings;
    boolean notificationSettingsChanged;

    final FlipboardManager manager = FlipboardManager.instance;

    /**
     * Both activity and preferences are set in onCreate; flipboardActivity below is the same
     * object cast to FlipboardActivity.
     */
    Activity activity;
    SharedPreferences preferences;
    /**
     * False while onCreate builds the screen, so changes fired by bindPreference do not offer a
     * restart.
     */
    boolean prefsInitialized = false;
    /**
     * Set when the arguments name a dialog; the data-usage, widget and content-guide handlers then
     * finish the activity with RESULT_OK after applying a choice.
     */
    boolean openedFromDialog = false;
    /**
     * Lets the first font-size handler call, the one made by bindPreference, pass without
     * restarting the activity.
     */
    boolean fontSizeChanged = false;

    static {
        Matcher matcher = versionPattern.matcher(appVersion);
        matcher.matches();
        versionNumber = matcher.group(1);
    }

    /**
     * contentGuideLoader and contentGuideListener are replaced together in loadContentGuide and
     * detached together in onDestroy.
     */
    FileLoader contentGuideLoader;

    FileLoadListener contentGuideListener;

    FlipboardActivity flipboardActivity;

    /**
     * Opens the service settings screen for an account, passing its name, profile image, screen
     * name and id as extras under request code 10; account.userInfo must be set or this throws.
     */
    static void startServiceSettings(Activity activity, String accountName, String accountId, Account account) {
        Intent intent = new Intent(activity, ServiceSettingsActivity.class);
        intent.putExtra("account_name", accountName);
        intent.putExtra("account_image", account.userInfo.getProfileImage());
        intent.putExtra("account_username", account.userInfo.screenname);
        intent.putExtra("account_id", accountId);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * section picks the screen built in onCreate, 0 to 7; dialog is a preference key to open once
     * the screen is built, or null for none.
     */
    public static SettingsSectionFragment newInstance(int section, String dialog) {
        SettingsSectionFragment fragment = new SettingsSectionFragment();
        Bundle args = new Bundle(1);
        args.putInt("pref_section_key", section);
        args.putString("pref_dialog", dialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        flipboardActivity = (FlipboardActivity) activity;
        // Reads go straight to this file, and the PreferenceManager is pointed at the same file so
        // preference widgets store their values where this code looks.
        preferences = activity.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        getPreferenceManager().setSharedPreferencesName("flipboard_settings");

        Bundle args = getArguments();
        // A missing section argument reads as 0, the general screen; an index outside 0 to 7 adds
        // no preferences at all.
        int section = args.getInt("pref_section_key");
        String dialog = args.getString("pref_dialog");

        switch (section) {
            case 0: {
                addPreferencesFromResource(R.xml.prefs_general);

                PreferenceCategory general = (PreferenceCategory) findPreference("pref_cat_general");

                Preference about = findPreference("pref_about");
                updateSummary(about);
                about.setIntent(new Intent(activity, AboutActivity.class));

                Preference editProfile = findPreference("pref_edit_profile");
                Preference create = findPreference("pref_sign_up");
                Preference signIn = findPreference("pref_sign_in");
                Preference signOut = findPreference("pref_sign_out");
                // Signed-out users keep the create-account and sign-in rows; signed-in users keep
                // edit-profile and sign-out, and the other pair is removed.
                if (manager.user.isFlipboardAccountMissing()) {
                    general.removePreference(editProfile);
                    general.removePreference(signOut);

                    Intent intent = new Intent(activity, CreateAccountActivity.class);
                    intent.putExtra("extra_nav_from", "settings");
                    create.setIntent(intent);
                    signIn.setIntent(new Intent(activity, LoginActivity.class));
                } else {
                    general.removePreference(create);
                    general.removePreference(signIn);
                }
                // The web-login authorization row stays only when authorization-code capture is
                // enabled.
                if (!FlipboardAuthenticatorFragment.isAuthorizationCodeCaptureEnabled()) {
                    general.removePreference(findPreference("pref_authorize_web_login"));
                }

                PreferenceCategory options = (PreferenceCategory) findPreference("pref_cat_options");
                Preference readLater = findPreference("pref_read_later");
                updateSummary(readLater);
                readLater.setIntent(new Intent(activity, ReadLaterActivity.class));
                Preference blockedUsers = findPreference("pref_blocked_users");
                blockedUsers.setIntent(new Intent(activity, ManageBlockedUsersActivity.class));
                // Outside the China edition the guide starts loading now, without a dialog, so its
                // summary can be filled once the file arrives.
                if (FlipboardManager.isChinaEdition) {
                    options.removePreference(findPreference("pref_international_content_guides"));
                } else {
                    loadContentGuide(false);
                }

                // This first bind is the call that sets fontSizeChanged without a restart.
                bindPreference(findPreference("pref_font_size"));
                updateSummary(findPreference("pref_muted_sources"));
                updateSummary(findPreference("pref_widget_updates"));
                updateSummary(findPreference("pref_reduce_data"));
                updateSummary(findPreference("pref_content_cache"));

                // Adds one row per connected service account, or removes the account category when
                // there is none.
                addAccountPreferences();

                // Non-internal builds drop the whole internal category from the screen.
                if (manager.internalBuild) {
                    if (labPreferenceKeys.length == 0) {
                        Preference labs = findPreference("pref_key_labs");
                        labs.setEnabled(false);
                        labs.setSummary("No labs available right now");
                    }
                    if (experimentPreferenceKeys.length == 0) {
                        Preference experiments = findPreference("pref_key_experiments");
                        experiments.setEnabled(false);
                        experiments.setSummary("No experiments available right now");
                    }
                } else {
                    PreferenceScreen screen = (PreferenceScreen) findPreference("preference_screen_general");
                    screen.removePreference((PreferenceCategory) findPreference("pref_cat_internal"));
                }
            }
            break;
            case 1: {
                addPreferencesFromResource(R.xml.prefs_notifications);
                addNotificationPreferences();
            }
            break;
            case 2: {
                addPreferencesFromResource(R.xml.prefs_advanced);
                PreferenceCategory advanced = (PreferenceCategory) findPreference("pref_cat_advanced");

                Preference animateGifs = findPreference("animate_gifs");
                // The default is set before the check, and with a small heap the row is removed
                // from the screen.
                animateGifs.setDefaultValue(hasLargeHeap);
                if (!hasLargeHeap) {
                    advanced.removePreference(animateGifs);
                }

                Preference fullscreen = findPreference("fullscreen");
                // Handled by this fragment's onPreferenceChange, which toggles the window's
                // fullscreen flag at once.
                fullscreen.setOnPreferenceChangeListener(this);

                Preference prefetch = findPreference("pref_fetch_for_offline");
                // The offline-fetch row is always removed from this screen.
                advanced.removePreference(prefetch);
            }
            break;
            case 3: {
                addPreferencesFromResource(R.xml.prefs_content_cache);
                Preference header = findPreference("pref_content_cache_status");
                // The total is the on-disk folder size plus the cache's used size; if measuring
                // the folder throws, the error goes to the crash reporter and the total is the
                // used size alone. Example: 10 MB used and 40 MB on disk give 50 MB.
                File cacheDir = ContentCache.instance.cacheDirectory;
                long usedSize = ContentCache.instance.usedSize;
                String currentSize = CollectionUtils.formatBytes(usedSize);
                // The maximum is shown as its raw number, while current and total go through
                // formatBytes.
                String maxSize = String.valueOf(ContentCache.instance.maxSize);
                long systemUsedSize = 0L;
                try {
                    systemUsedSize = ClipboardHelper.folderSize(cacheDir);
                } catch (Exception e) {
                    ExceptionHandler.saveException(e, new CrashReportListener());
                }
                systemUsedSize += usedSize;
                String totalSize = CollectionUtils.formatBytes(systemUsedSize);
                header.setSummary(
                        Format.format(
                                getString(R.string.settings_content_cache_header_format),
                                currentSize,
                                maxSize,
                                totalSize
                        )
                );

                Preference cacheLocation = findPreference("cache_location");
                // Bound so each summary shows the label of the stored choice.
                bindPreference(cacheLocation);

                Preference cacheSize = findPreference("cache_size");
                bindPreference(cacheSize);

                // The cast requires this screen to be hosted by SettingsActivity; any other host
                // throws ClassCastException here.
                SettingsActivity settingsActivity = (SettingsActivity) flipboardActivity;
                settingsActivity.sectionIndex = 2;
                settingsActivity.sectionSelection = -1;
                settingsActivity.restoreState = true;
            }
            break;
            case 4: {
                addPreferencesFromResource(R.xml.prefs_tools);

                Preference serverBaseUrl = findPreference("server_baseurl");
                // Each tools value gets a stored default before binding, so bindPreference passes
                // a real string to the change handler instead of an empty one.
                if (!preferences.contains("server_baseurl")) {
                    preferences.edit().putString("server_baseurl", "https://prod.api.example").apply();
                }
                bindPreference(serverBaseUrl);

                Preference appVersionValue = findPreference("app_version_value");
                if (!preferences.contains("app_version_value")) {
                    preferences.edit().putString("app_version_value", appVersion).apply();
                }
                bindPreference(appVersionValue);

                Preference flipmagProxyHost = findPreference("flipmag_proxy_server");
                if (!preferences.contains("flipmag_proxy_server")) {
                    preferences.edit().putString("flipmag_proxy_server", "http://cdn.api.example/mag-beta/mag").apply();
                }
                bindPreference(flipmagProxyHost);

                Preference adserverURL = findPreference("adserver_baseurl");
                if (!preferences.contains("adserver_baseurl")) {
                    preferences.edit().putString("adserver_baseurl", getDefaultAdServerUrl()).apply();
                }
                bindPreference(adserverURL);
                // The two overrides are not bound: their summaries come from updateSummary, which
                // shows Not overridden when nothing is stored.
                updateSummaryByKey("ad_override");
                updateSummaryByKey("order_override");

                updateSummary(findPreference("locale_override"));
                updateSummary(findPreference("location_override"));
                updateSummary(findPreference("override_rss_html"));

                Preference flipmagAppMode = findPreference("pref_app_mode");
                // Binding runs the app-mode handler once with the stored mode, which sets the
                // requested orientation and loads the mode without a restart prompt.
                bindPreference(flipmagAppMode);

                Preference atfText = findPreference("pref_key_text_override");
                bindPreference(atfText);

                Preference flipOrientation = findPreference("pref_key_flip_orientation");
                bindPreference(flipOrientation);

                Preference forcedSectionTemplate = findPreference("pref_key_force_section_template");
                updateSummary(forcedSectionTemplate);

                // The leak-detection and native-ad-to-video rows are removed from this screen's
                // general category.
                Preference leakCanaryPreference = findPreference("pref_key_enable_leak_canary");
                ((PreferenceCategory) findPreference("pref_cat_general")).removePreference(leakCanaryPreference);

                Preference replaceAdsWithVideoPreference = findPreference("pref_key_replace_native_ads_with_video");
                ((PreferenceCategory) findPreference("pref_cat_general")).removePreference(replaceAdsWithVideoPreference);

            }
            break;
            case 5: {
                addPreferencesFromResource(R.xml.prefs_labs);

                Preference testActivity = findPreference("pref_key_test_activity_lab");
                testActivity.setIntent(new Intent(flipboardActivity, TestActivity.class));

                Preference enableConversations = findPreference("pref_key_enable_conversations");
                // Uses changeListener, which offers a restart for this switch once the screen is
                // built.
                enableConversations.setOnPreferenceChangeListener(changeListener);
            }
            break;
            case 6: {
                addPreferencesFromResource(R.xml.prefs_configure_logs);
                addLogPreferences();
            }
            break;
            case 7: {
                addPreferencesFromResource(R.xml.prefs_experiments);
            }
            break;
        }
        // From here on, the change handlers may offer restarts.
        prefsInitialized = true;
        // A preference named in the arguments is clicked in code; if the key is not on this screen
        // nothing opens, but openedFromDialog is still set.
        if (dialog != null) {
            openedFromDialog = true;
            Preference dialogPreference = findPreference(dialog);
            if (dialogPreference != null) {
                onPreferenceTreeClick(getPreferenceScreen(), dialogPreference);
            }
        }
    }

    public static String getFeedShownKey(String sectionId, String topicName) {
        // Example: section abc and topic news give pref_key_abc_feed_shown_news.
        return String.format("pref_key_%s_feed_shown_%s", sectionId, topicName);
    }

    /**
     * Created when the fragment is constructed, so it exists before onCreate calls bindPreference.
     */
    final Preference.OnPreferenceChangeListener changeListener = new PreferenceChangeHandler(this);

    @Override
    public void onResume() {
        super.onResume();
        Preference about = findPreference("pref_about");
        // Only the general screen has this row; its version text is refreshed each time the screen
        // resumes.
        if (about != null) {
            updateSummary(about);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the pending content-guide listener so a load finishing after destruction is not
        // handed to this fragment.
        if (contentGuideLoader != null && contentGuideListener != null) {
            contentGuideLoader.removeListener(contentGuideListener);
            contentGuideLoader = null;
            contentGuideListener = null;
        }
        // Notification choices are sent to the user once, when the screen is destroyed, and only
        // if something changed.
        if (notificationSettingsChanged) {
            manager.user.setPushNotificationSettings(notificationSettings);
        }
    }

    private void addNotificationPreferences() {
        // Logs entry into notification settings as a usage event before the rows are built.
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, "notification_settings").submit();
        notificationSettings = manager.user.getPushNotificationSettings();
        // With no stored settings an empty object is used, so the rows and onDestroy have an
        // object to work with.
        if (notificationSettings == null) {
            notificationSettings = new FLObject();
        }

        PreferenceCategory notifCategory = (PreferenceCategory) findPreference("pref_cat_notifications");

        List<String> settings = manager.getAppConfig().PushNotificationSettings;
        if (settings != null) {
            for (String settingKey : settings) {
                FLCheckBoxPreference p = new FLCheckBoxPreference(activity);
                // Rows are not persistent: their state lives in notificationSettings, not in the
                // preferences file.
                p.setPersistent(false);
                p.setKey(settingKey);
                p.setTitle(manager.getNotificationTitle(settingKey));
                p.setChecked(notificationSettings.getBoolean(settingKey));
                // Each row's click listener gets this fragment, where notificationSettings and its
                // changed flag live.
                p.setOnPreferenceClickListener(new PushNotificationClickListener(this));
                notifCategory.addPreference(p);
            }
        }
    }

    private void addAccountPreferences() {
        PreferenceCategory category = (PreferenceCategory) findPreference("pref_cat_account_settings");

        List<ConfigService> services = null;
        // A service is listed only when a class named after its id exists: id abc needs
        // flipboard.settings.Abc. Services whose class is not found are skipped without a message.
        for (ConfigService service : FlipboardManager.instance.getServices()) {
            String name = Format.format("flipboard.settings.%s%s", service.id.substring(0, 1).toUpperCase(), service.id.substring(1));
            try {
                Class.forName(name);

                if (services == null) {
                    services = new ArrayList<>();
                }
                services.add(service);
            } catch (ClassNotFoundException e) {
            }
        }

        // No qualifying service removes the whole account category.
        if (services == null || services.isEmpty()) {
            PreferenceScreen screen = (PreferenceScreen) findPreference("preference_screen_general");
            screen.removePreference(category);
        } else {
            for (ConfigService service : services) {
                // The flipboard account itself is not given a row here, nor a service the user
                // has no account with.
                Account account = manager.user.getAccount(service.id);
                if (!"flipboard".equals(service.id) && account != null) {
                    FLPreference pref = new FLPreference(activity);
                    pref.setPersistent(false);
                    pref.setTitle(service.displayName());
                    pref.setSummary(account.userInfo.screenname);
                    pref.setOnPreferenceClickListener(new ServiceAccountClickListener(this, service, account));
                    pref.setIcon(new ServiceIconDrawable(service.getIcon()));
                    category.addPreference(pref);
                }
            }
            // No connected account gave a row: the header is removed too.
            if (category.getPreferenceCount() == 0) {
                ((PreferenceScreen) findPreference("preference_screen_general")).removePreference(category);
            }
        }
    }

    private void addLogPreferences() {
        PreferenceCategory category = (PreferenceCategory) findPreference("pref_cat_key_configure_logs");
        List<String> keys = Log.getKeys();
        for (String key : keys) {
            FLCheckBoxPreference pref = new FLCheckBoxPreference(activity);
            // The key prefix is what onPreferenceChange uses to recognise a log row, and the title
            // carries the log name it toggles.
            pref.setKey("pref_key_log_" + key);
            pref.setTitle(key);
            Log log = Log.getLog(key);
            pref.setChecked(log.enabled);
            pref.setOnPreferenceChangeListener(this);
            category.addPreference(pref);
        }

    }

    /**
     * Refresh entry used by the dialog listeners after they change a value.
     */
    void updateSummaryByKey(String key) {
        Preference p = findPreference(key);
        updateSummary(p);
    }

    /**
     * Builds the summary text per key. Unknown keys return with the summary untouched, and the
     * location, template and ad-override cases set the summary themselves and return.
     */
    private void updateSummary(Preference p) {
        String summary = null;
        switch (p.getKey()) {
            case "pref_about":
                // Shown as app title, version name, version code.
                summary = Format.format("%s %s, %d", getString(R.string.flipboard_app_title), FlipboardApplication.getVersionName(), FlipboardApplication.getVersionCode());
                break;
            case "pref_muted_sources": {
                // Counts muted authors, muted authors stored under the muted-author section id,
                // and muted domains; for example 2, 1 and 0 give 3, which picks the plural format.
                UserState.State state = manager.user.copyUserState().state;
                int numMuted = 0;
                if (state.data != null) {
                    if (state.data.mutedAuthors != null) {
                        numMuted += state.data.mutedAuthors.size();
                    }
                    if (state.data.mutedAuthorsForSectionIdentifiers != null) {
                        List<UserState.MutedAuthor> mutedAuthorList = state.data.mutedAuthorsForSectionIdentifiers.get(Section.MUTED_AUTHOR_SECTION_ID);
                        if (mutedAuthorList != null) {
                            numMuted += mutedAuthorList.size();
                        }
                    }
                    numMuted += state.data.mutedSourceDomains.size();
                }
                if (numMuted > 0) {
                    int id = numMuted == 1 ? R.string.settings_muted_authors_singular_format : R.string.settings_muted_authors_plural_format;
                    summary = Format.format(getResources().getString(id), numMuted);
                } else {
                    summary = getResources().getString(R.string.settings_muted_authors_none);
                }
                break;
            }
            case "pref_widget_updates": {
                long interval = FlipboardWidgetManager.getInstance().getUpdateInterval();
                // Over ten hours reads as daily, any positive interval up to that as hourly, and
                // zero or a negative value as manual: 12 hours shows daily and 1 hour shows
                // hourly.
                if (interval > AlarmManager.INTERVAL_HOUR * 10) {
                    summary = getResources().getString(R.string.widget_config_daily);
                } else if (interval > 0L) {
                    summary = getResources().getString(R.string.widget_config_hourly);
                } else {
                    summary = getResources().getString(R.string.widget_config_manually);
                }
                break;
            }
            case "pref_read_later": {
                User user = manager.user;
                StringBuilder builder = new StringBuilder();
                // Joins the names of read-later services the user has an account with, as A, B;
                // none gives the none text.
                for (ConfigService service : manager.readLaterServices) {
                    if (user.getAccount(service.id) != null) {
                        if (builder.length() > 0) {
                            builder.append(", ");
                        }
                        builder.append(service.displayName());
                    }
                }
                if (builder.length() == 0) {
                    builder.append(getResources().getString(R.string.settings_read_later_none));
                }
                summary = builder.toString();
                break;
            }
            case "pref_international_content_guides":
                if (manager.contentGuideEdition != null) {
                    summary = manager.contentGuideEdition.displayName;
                } else {
                    summary = getResources().getString(R.string.settings_content_guide_none);
                }
                break;
            case "pref_reduce_data": {
                int mode = -1;
                // Same string-to-position mapping as the data-usage dialog; an unknown mode leaves
                // position -1 and a null summary.
                switch (NetworkManager.instance.reduceDataMode) {
                    case "enabled":
                        mode = 0;
                        break;
                    case "disabled":
                        mode = 2;
                        break;
                    case "ondemand":
                        mode = 1;
                        break;
                }
                switch (mode) {
                    case 0:
                        summary = getString(R.string.settings_mobile_data_enabled);
                        break;
                    case 1:
                        summary = getString(R.string.settings_mobile_data_ondemand);
                        break;
                    case 2: {
                        // The disabled text has a separate China-edition variant.
                        int strId = FlipboardManager.isChinaEdition ? R.string.settings_mobile_data_disabled_china : R.string.settings_mobile_data_disabled;
                        summary = getString(strId);
                    }
                    break;
                }
                break;
            }
            case "pref_content_cache":
                // Defaults are external and 128MB; any location other than external is shown as
                // internal, so the defaults read as the external label followed by , 128MB.
                String location = preferences.getString("cache_location", "external");
                String size = preferences.getString("cache_size", "128MB");
                if ("external".equals(location)) {
                    location = getResources().getString(R.string.settings_content_cache_external);
                } else {
                    location = getResources().getString(R.string.settings_content_cache_internal);
                }
                summary = location + ", " + size;
                break;
            case "locale_override":
                summary = preferences.getString("locale_override", "System Provided");
                break;
            case "location_override":
                String locationOverride = preferences.getString("location_override", null);
                // Any stored value is shown as China, the only override offered.
                p.setSummary(locationOverride == null ? "Disabled" : "China");
                return;
            case "override_rss_html":
                // Uses the stored value first, then the app config's template URL, then a
                // localhost template.
                summary = preferences.getString("override_rss_html", manager.getAppConfig().FeedTemplateHTMLURLString != null ? manager.getAppConfig().FeedTemplateHTMLURLString : "http://localhost/template.html");
                break;
            case "pref_key_force_section_template":
                p.setSummary(forcedSectionTemplate == null ? "Not forced" : forcedSectionTemplate.name);
                return;
            case "ad_override":
                String adOverride = preferences.getString("ad_override", null);
                p.setSummary(adOverride == null ? "Not overridden" : adOverride);
                return;
            case "order_override":
                summary = preferences.getString("order_override", null);
                if (summary == null) {
                    summary = "Not overridden";
                }
                break;
            default:
                return;
        }
        p.setSummary(summary);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        switch (preference.getKey()) {
            case "pref_help":
                HelpshiftHelper.showHelp(flipboardActivity, null);
                return true;
            case "pref_authorize_web_login":
                ActivityNavigator.openWebAuthorize(flipboardActivity, null, "settings");
                return true;
            case "pref_edit_profile":
                startActivityForResult(new Intent(activity, UpdateAccountActivity.class), 7747);
                return true;
            case "pref_sign_out":
                // Sign-out is left to SignOutDialogListener on the positive button; the negative
                // button only closes the dialog.
                new DialogBuilder(activity)
                        .setTitle(Format.format(getString(R.string.confirm_sign_out_title_format), "Acme"))
                        .setPositiveButton(R.string.sign_out, new SignOutDialogListener(this))
                        .setNegativeButton(R.string.cancel_button, null)
                        .setMessage(R.string.confirm_sign_out_msg_flipboard).show();
                return true;
            case "pref_international_content_guides":
                // Loads the guide again with a listener that opens the picker once the file is
                // parsed.
                loadContentGuide(true);
                return true;
            case "pref_notification_settings":
                // Sub-screens are opened by section index, matching onCreate: 1 notifications, 2
                // advanced, 3 content cache, 4 tools, 5 labs, 6 logs, 7 experiments.
                ActivityNavigator.openSettingsPage(activity, 1, null);
                return true;
            case "pref_muted_sources":
                // Request code 4 is matched in onActivityResult to refresh the muted count.
                startActivityForResult(new Intent(activity, MuteActivity.class), 4);
                return true;
            case "pref_advanced":
                ActivityNavigator.openSettingsPage(activity, 2, null);
                return true;
            case "pref_content_cache":
                ActivityNavigator.openSettingsPage(activity, 3, null);
                return true;
            case "pref_content_cache_clear":
                new DialogBuilder(activity)
                        .setTitle(R.string.settings_content_cache)
                        .setMessage(R.string.settings_content_cache_confirm)
                        .setNegativeButton(R.string.cancel_button, null)
                        .setPositiveButton(R.string.ok_button, new CacheClearDialogListener(this))
                        .show();
                return true;
            case "pref_widget_updates": {
                // Nothing opens when widgets are unsupported.
                if (!manager.widgetsUnsupported) {
                    final FlipboardWidgetManager widgetManager = FlipboardWidgetManager.getInstance();
                    long interval = widgetManager.getUpdateInterval();
                    int selection;
                    // A negative interval (manual) preselects the first entry, as 0 does; intervals
                    // under 2 hours preselect hourly.
                    if (interval < 0L) { // manual
                        selection = 0;
                    } else if (interval == 0L) {
                        selection = 0;
                    } else if (interval > 0 && interval < AlarmManager.INTERVAL_HOUR * 2) {
                        selection = 1;
                    } else {
                        selection = 2;
                    }
                    // Example: 1 hour preselects position 1, 12 hours position 2, and 0 position
                    // 0.
                    DialogBuilder widgetMenu = new DialogBuilder(activity)
                            .setTitle(R.string.widget_config_title);
                    // Tapping an entry goes to WidgetUpdateDialogListener, which schedules the
                    // alarm and refreshes the summary.
                    widgetMenu.setSingleChoiceItems(widgetMenu.context.getResources().getTextArray(R.array.pref_widget_updates), selection, new WidgetUpdateDialogListener(this, widgetManager))
                            .show();
                }
            }
            break;
            case "pref_reduce_data": {
                Resources res = getResources();
                final String[] options = FlipboardManager.isChinaEdition ? res.getStringArray(R.array.pref_data_usage_china) : res.getStringArray(R.array.pref_data_usage);
                // Stays -1, with no item checked, for an unknown mode.
                int selection = -1;
                switch (NetworkManager.instance.reduceDataMode) {
                    case "enabled":
                        selection = 0;
                        break;
                    case "disabled":
                        selection = 2;
                        break;
                    case "ondemand":
                        selection = 1;
                        break;
                }
                new DialogBuilder(activity)
                        .setTitle(R.string.settings_mobile_data)
                        .setSingleChoiceItems(options, selection, new DataUsageDialogListener(this))
                        .show();
            }
            break;
            case "pref_fetch_for_offline": {
                OfflineSyncTask downloader = new OfflineSyncTask(flipboardActivity, manager.user.sections);
                downloader.start();
            }
            break;
            case "pref_tools":
                ActivityNavigator.openSettingsPage(activity, 4, null);
                break;
            case "pref_key_labs":
                ActivityNavigator.openSettingsPage(activity, 5, null);
                break;
            case "pref_key_experiments":
                ActivityNavigator.openSettingsPage(activity, 7, null);
                break;
            case "pref_key_requests_log":
                // Opens the request log in a generic fragment host.
                Intent intent = GenericFragmentActivity.createIntent(activity, "Request Log", GenericFragmentActivity.TYPE_REQUEST_LOG, "settings");
                startActivity(intent);
                break;
            case "pref_key_configure_logs":
                ActivityNavigator.openSettingsPage(activity, 6, null);
                break;
            case "pref_key_changelog": {
                // Shows the bundled changelog asset in a web view inside a dialog.
                WebView webView = new WebView(flipboardActivity);
                webView.loadUrl("file:///android_asset/changelog.html");
                new DialogBuilder(flipboardActivity)
                        .setTitle("Changelog")
                        .setView(webView)
                        .setPositiveButton("Done", null)
                        .show();
            }
            break;
            case "server_baseurl":
                showServerUrlDialog();
                break;
            case "app_version_value": {
                View view = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
                FLEditText editText = (FLEditText) view.findViewById(R.id.edit_text);
                editText.setHint(R.string.enter_app_version);
                editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
                // Only digits and dots can be typed, matching group 1 of versionPattern.
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

                //Restore prior version override as just editable part
                String suffix = "";
                // Example: a stored 1.0-override-x puts 1.0 in the field and passes -x as suffix.
                // A value with nothing after the number gives a null suffix, and a value that does
                // not match leaves the field empty and the suffix empty.
                Matcher matcher = versionPattern.matcher(preferences.getString("app_version_value", appVersion));
                if (matcher.matches()) {
                    String version = matcher.group(1);
                    editText.setText(version);
                    editText.setSelection(version.length());
                    suffix = matcher.group(3);
                }

                new DialogBuilder(activity)
                        .setTitle(R.string.pref_app_version_value)
                        .setView(view)
                        .setPositiveButton(R.string.done_button, new AppVersionDoneListener(this, editText, suffix))
                        .setNegativeButton(R.string.cancel_button, null)
                        .setNeutralButton(R.string.default_button, new AppVersionDefaultListener(this))
                        .setCancelable()
                        .show();
            }
            break;
            case "flipmag_proxy_server": {
                View view = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
                FLEditText editText = (FLEditText) view.findViewById(R.id.edit_text);
                editText.setHint(R.string.enter_url);
                editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
                // Prefilled with the stored proxy host, or with the built-in default when none is
                // stored.
                editText.setText(preferences.getString("flipmag_proxy_server", "http://cdn.api.example/mag-beta/mag"));
                new DialogBuilder(activity)
                        .setTitle(R.string.pref_flipmag_proxy_host)
                        .setView(view)
                        .setPositiveButton(R.string.done_button, new FlipmagProxyDoneListener(this, editText))
                        .setNegativeButton(R.string.cancel_button, null)
                        .setNeutralButton(R.string.default_button, new FlipmagProxyDefaultListener(this))
                        .setCancelable()
                        .show();
                break;
            }
            case "adserver_baseurl":
                showAdServerDialog();
                break;
            case "ad_override": {
                View view = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
                FLEditText editText = (FLEditText) view.findViewById(R.id.edit_text);
                editText.setHint(R.string.internal_ad_override);
                editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
                // Prefilled with the stored override; with nothing stored the field starts empty.
                editText.setText(preferences.getString("ad_override", null));
                new DialogBuilder(activity)
                        .setTitle(R.string.internal_ad_override)
                        .setView(view)
                        .setPositiveButton(R.string.confirm_button, new AdOverrideDoneListener(this, editText))
                        .setNegativeButton(R.string.cancel_button, null)
                        .setNeutralButton(R.string.default_button, new AdOverrideDefaultListener(this))
                        .show();
                break;
            }
            case "order_override": {
                View view = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
                FLEditText editText = (FLEditText) view.findViewById(R.id.edit_text);
                editText.setHint(R.string.internal_order_override);
                editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
                editText.setText(preferences.getString("order_override", null));
                new DialogBuilder(activity)
                        .setTitle(R.string.internal_order_override)
                        .setView(view)
                        .setPositiveButton(R.string.confirm_button, new OrderOverrideDoneListener(this, editText))
                        .setNegativeButton(R.string.cancel_button, null)
                        .setNeutralButton(R.string.default_button, new OrderOverrideDefaultListener(this))
                        .show();
                break;
            }
            case "locale_override":
                showLocaleDialog();
                break;
            case "location_override":
                // Preselects China when NetworkManager already has a location override.
                int selection = 0;
                if (NetworkManager.instance.locationOverride != null) {
                    selection = 1;
                }
                new DialogBuilder(activity)
                        .setTitle(R.string.pref_location_override)
                        .setSingleChoiceItems(locationOptions, selection, new LocationOverrideListener(this))
                        .show();
                break;
            case "override_rss_html": {
                View view = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
                final FLEditText editText = (FLEditText) view.findViewById(R.id.edit_text);
                editText.setHint(R.string.enter_url);
                editText.setText(preferences.getString("override_rss_html", ""));
                editText.setHint("http://localhost/template.html");
                new DialogBuilder(activity)
                        .setTitle(R.string.pref_rss_html_location)
                        .setView(view)
                        .setPositiveButton(R.string.ok_button, new RssHtmlDoneListener(this, editText))
                        .setNeutralButton(R.string.default_button, new RssHtmlDefaultListener(this, editText))
                        .setNegativeButton(R.string.cancel_button, null)
                        .show();
                break;
            }
            case "pref_key_crash":
                // Raises an uncaught exception straight from the tap.
                throw new RuntimeException("Test crash");
            case "pref_key_update_prompt":
                manager.showUpdatePrompt(flipboardActivity);
                break;
            case "pref_key_force_section_template":
                showSectionTemplateDialog();
                break;
            case "pref_key_wipe_hints_usage":
                // Reports how many cached usage events were removed.
                int numberRemoved = UsageLogger.instance.clearCachedEvents();
                flipboardActivity.getMessageView().showMessage(R.drawable.progress_check, Format.format("Removed %d cached events", numberRemoved));
                break;
            case "pref_key_flua_link": {
                TextInputDialog dialog = new TextInputDialog();
                // Reuses the address saved by FluaSendCallback after a successful send; otherwise
                // only a hint is shown.
                String cachedEmail = manager.sharedPreferences.getString("pref_key_flua_link_email", null);
                if (cachedEmail != null) {
                    dialog.defaultText = cachedEmail;
                } else {
                    dialog.hint = "Hipchat Login Email";
                }
                dialog.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                dialog.cancelable = true;
                // Auto-dismiss is off: the listener and its send callback dismiss the dialog
                // themselves, so an invalid address keeps it open.
                dialog.autoDismiss = false;
                dialog.message = "Send your device's FLUA url to hipchat";
                dialog.setPositiveButton(R.string.ok_button);
                dialog.setNegativeButton(R.string.cancel_button);
                // The listener keeps the dialog and activity to read the field and show messages.
                dialog.listener = new FluaDialogListener(dialog, flipboardActivity);
                dialog.show(flipboardActivity, "flua_dialog");
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "fullscreen": {
                // Applies the fullscreen flag to the window immediately rather than after a
                // restart.
                if ((Boolean) newValue) {
                    flipboardActivity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    flipboardActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                return true;
            }
            case "pref_key_replace_native_ads_with_video":
            // These two keys only offer a restart and accept the value.
            case "pref_key_enable_leak_canary":
                showRestartDialog();
                return true;
        }

        // Log rows are matched by the prefix anywhere in the key, and the log is looked up by the
        // row title set in addLogPreferences.
        if (preference.getKey().contains("pref_key_log_")) {
            String logName = preference.getTitle().toString();
            boolean value = (Boolean) newValue;
            Log.getLog(logName).setEnabled(value);

            return true;
        }

        return false;
    }

    /**
     * Attaches changeListener and runs it once with the stored string, or an empty string when
     * nothing is stored, so summaries and side effects match the stored value. Only for
     * string-valued preferences: getString on another stored type throws ClassCastException.
     */
    private void bindPreference(Preference preference) {
        preference.setOnPreferenceChangeListener(changeListener);

        changeListener.onPreferenceChange(preference, preferences.getString(preference.getKey(), ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 10 refreshes read-later whatever the request; otherwise the request
        // code picks which summary to refresh.
        if (resultCode == 10) {
            updateSummaryByKey("pref_read_later");
        } else if (requestCode == ActivityNavigator.REQUEST_SETTINGS) {
            // Returning from a settings page refreshes the cache summary, since the cache screen
            // may have changed location or size.
            updateSummaryByKey("pref_content_cache");
        } else if (requestCode == 4) {
            updateSummaryByKey("pref_muted_sources");
        }
    }

    void loadContentGuide(boolean showDialog) {
        // Detaches the earlier listener before replacing it, so only the most recent request, with
        // its own showDialog value, acts on the file.
        if (contentGuideLoader != null) {
            contentGuideLoader.removeListener(contentGuideListener);
        }

        contentGuideListener = new ContentGuideLoadListener(this, showDialog);
        // Keeps the returned loader so this listener can be detached later.
        contentGuideLoader = manager.loadFile("contentGuide.json", contentGuideListener);
    }

    void showContentGuideDialog(List editions) {
        // Inserts a system-default entry at index 0 of the given list itself, with marker values
        // that ContentGuideDialogListener turns into removed keys.
        ConfigEdition systemProvided = new ConfigEdition();
        systemProvided.displayName = getString(R.string.settings_content_guide_system_default);
        systemProvided.language = "language_system";
        systemProvided.locale = "locale_system";
        editions.add(0, systemProvided);

        CharSequence[] names = new CharSequence[editions.size()];
        int i = 0;
        int selectedIndex = 0;
        // The last edition flagged current is preselected; with none flagged, the system default
        // at 0 is. Null names show as empty rows.
        for (ConfigEdition edition : (List<ConfigEdition>) editions) {
            names[i] = edition.displayName != null ? edition.displayName : "";
            if (edition.currentEdition) {
                selectedIndex = i;
            }
            i++;
        }

        // Passed to the listener so it can clear the old current flag when another edition is
        // picked.
        ConfigEdition selected = (ConfigEdition) editions.get(selectedIndex);

        new DialogBuilder(activity)
                .setTitle(R.string.settings_content_guide_title)
                .setSingleChoiceItems(names, selectedIndex, new ContentGuideDialogListener(this, editions, selected))
                .show();
    }

    void setAppVersionOverride(String version) {
        // Stores the override, refreshes its summary through changeListener, and clears both
        // cached app versions so neither keeps the old value.
        preferences.edit().putString("app_version_value", version).apply();
        changeListener.onPreferenceChange(findPreference("app_version_value"), version);
        FlipboardApplication.instance.cachedAppVersion = null;
        FlipboardManager.instance.cachedAppVersion = null;
    }

    /**
     * Offers the saved custom hosts plus the defaults, with the Custom label, sorted by text. Done
     * goes to ServerHostDoneListener with the list, the starting host and the merged set, and the
     * neutral button goes to ServerHostResetListener.
     */
    final void showServerUrlDialog() {
        HashSet<String> set = (HashSet<String>) preferences.getStringSet("server_base_urls", new HashSet<String>());
        set.addAll(defaultServerUrls);
        final String originalString = preferences.getString("server_baseurl", "https://prod.api.example");
        // Example: eight defaults and no saved hosts give nine slots; toArray fills eight, and the
        // last slot takes the Custom label before the sort.
        String[] urls = new String[set.size() + 1];
        urls = set.toArray(urls);
        urls[urls.length - 1] = getString(R.string.custom);
        Arrays.sort(urls);

        // Setup the dialog box
        int pos = Arrays.asList(urls).indexOf(originalString);
        // pos is -1 when the current host is not in the list, so no item starts checked.
        new DialogBuilder(activity)
                .setTitle(R.string.pref_server_host)
                .setSingleChoiceItems(urls, pos, new ServerHostSelectListener(this))
                .setPositiveButton(R.string.done_button, new ServerHostDoneListener(this, urls, originalString, set))
                .setNegativeButton(R.string.cancel_button, null)
                .setNeutralButton(R.string.reset_button, new ServerHostResetListener(this))
                .setCancelable()
                .show();
    }

    /**
     * Opens a text dialog for a new host. Adding goes to CustomServerUrlAddListener, and a dismiss
     * listener runs however the dialog closes.
     */
    void showCustomServerUrlDialog() {
        View view = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
        FLEditText editText = (FLEditText) view.findViewById(R.id.edit_text);
        editText.setHint(R.string.enter_url);
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
        editText.setText("https://.api.example");
        // Place the cursor right after the scheme
        editText.setSelection(8);
        new DialogBuilder(activity)
                .setTitle(R.string.settings_server_baseurl_title)
                .setView(view)
                .setPositiveButton(R.string.add_button, new CustomServerUrlAddListener(this, editText))
                .setNegativeButton(R.string.cancel_button, null)
                .setOnDismissListener(new CustomServerUrlDismissListener(this))
                .show();
    }

    final void showAdServerDialog() {
        // Same construction as showServerUrlDialog, over the ad-server defaults and saved ad
        // hosts, with -1 again meaning nothing preselected.
        HashSet<String> set = (HashSet<String>) preferences.getStringSet("ad_server_base_urls", new HashSet<String>());
        set.addAll(defaultAdServerUrls);
        final String originalString = preferences.getString("adserver_baseurl", getDefaultAdServerUrl());
        String[] urls = new String[set.size() + 1];
        urls = set.toArray(urls);
        urls[urls.length - 1] = getString(R.string.custom);
        Arrays.sort(urls);

        // Setup the dialog box
        int pos = Arrays.asList(urls).indexOf(originalString);
        new DialogBuilder(activity)
                .setTitle(R.string.pref_ad_server)
                .setSingleChoiceItems(urls, pos, new AdServerSelectListener(this))
                .setPositiveButton(R.string.done_button, new AdServerDoneListener(this, urls, originalString, set))
                .setNegativeButton(R.string.cancel_button, null)
                .setNeutralButton(R.string.reset_button, new AdServerResetListener(this))
                .setCancelable()
                .show();
    }

    /**
     * Ad-server counterpart of showCustomServerUrlDialog, with its own add and dismiss listeners.
     */
    void showCustomAdServerUrlDialog() {
        View view = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
        FLEditText editText = (FLEditText) view.findViewById(R.id.edit_text);
        editText.setHint(R.string.enter_url);
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
        editText.setText("http://.api.example");
        // Place the cursor right after the scheme
        editText.setSelection(7);
        new DialogBuilder(activity)
                .setTitle(R.string.settings_server_baseurl_title)
                .setView(view)
                .setPositiveButton(R.string.add_button, new CustomAdServerUrlAddListener(this, editText))
                .setNegativeButton(R.string.cancel_button, null)
                .setOnDismissListener(new CustomAdServerUrlDismissListener(this))
                .show();
    }

    final void showLocaleDialog() {
        // Finds the saved locale among the fixed options, skipping index 0. A saved value not in
        // the list, such as sv_SE, is put first while index stays 0, so it becomes the preselected
        // row: sv_SE, System Provided, en_US and so on. With nothing saved, index 0 preselects
        // System Provided.
        String originalLocale = preferences.getString("locale_override", null);
        int index = 0;
        for (int ii = 1; ii < localeOptions.length; ii++) {
            if (localeOptions[ii].equals(originalLocale)) {
                index = ii;
            }
        }
        String[] newLocaleOptions;
        if (index == 0 && originalLocale != null && !originalLocale.equals(localeOptions[0])) {
            // Insert the saved custom locale first
            newLocaleOptions = new String[localeOptions.length + 1];
            newLocaleOptions[0] = originalLocale;
            System.arraycopy(localeOptions, 0, newLocaleOptions, 1, localeOptions.length);
        } else {
            newLocaleOptions = localeOptions;
        }
        new DialogBuilder(activity)
                .setTitle(R.string.pref_locale_override)
                .setSingleChoiceItems(newLocaleOptions, index, new LocaleDialogListener(this, newLocaleOptions, originalLocale))
                .show();
    }


    private void showSectionTemplateDialog() {
        // Row 0 is Not forced and row n names template n-1, matching
        // SectionTemplateDialogListener.
        String[] items = new String[FlipboardApplication.instance.sectionPageTemplates.size() + 1];
        items[0] = "Not forced";
        List<SectionPageTemplate> templates = FlipboardApplication.instance.sectionPageTemplates;
        for (int ii = 0; ii < templates.size(); ii++) {
            SectionPageTemplate template = templates.get(ii);
            items[ii+1] = template.name;
        }
        new DialogBuilder(activity)
                .setTitle(R.string.pref_force_section_template)
                .setItems(items, new SectionTemplateDialogListener(this))
                .show();
    }

    public static String getDefaultAdServerUrl() {
        // Internal builds get the beta ad host as default.
        if (FlipboardManager.instance.internalBuild) {
            return "https://ad-beta.api.example";
        }

        return  "https://ad.api.example";
    }

    final void showRestartDialog() {
        // The later button only closes the dialog; the restart itself is left to
        // RestartDialogListener.
        new DialogBuilder(activity)
                .setMessage(R.string.restart_dialog_text)
                .setNegativeButton(R.string.restart_dialog_button_later, null)
                .setPositiveButton(R.string.restart_dialog_button_ok, new RestartDialogListener(this))
                .show();
    }
}
