package flipboard.model;

import java.util.List;

/**
 * The app config, read from the config file: limits and switches the screens look up.
 */
public class ConfigSetting {
    /**
     * Names keep the file's capitalization because Gson maps by field name. A value missing from
     * the file reads as 0 or false.
     */
    public int MinimumTopicPickerCount;
    /**
     * Offers signing up with Twitter.
     */
    public boolean TwitterSSOEnabled;
    /**
     * Offers approving a web sign-in with the code its page shows.
     */
    public boolean AuthorizationCodeCaptureEnabled;
    /**
     * The services the app knows, with the names it shows for them.
     */
    public List<ConfigService> Services;
    /**
     * The push notification settings a user can switch, by key.
     */
    public List<String> PushNotificationSettings;
    /**
     * Where the HTML template for RSS items is fetched from.
     */
    public String FeedTemplateHTMLURLString;
    /**
     * Token the internal tools sign HipChat calls with.
     */
    public String HipChatToken;

    /**
     * When false, users are not asked to follow the service's flipboardCompanyAccountUserId.
     */
    public boolean enableFollowFlipboardOnServiceDialog;

    /**
     * Seconds away after which a section fetches again when shown.
     */
    public int AutomaticReloadMinimumTimeIntervalAway;

    /**
     * Seconds the user must rest on the last page before it is marked read.
     */
    public int MarkLastPageReadDelay;

    /**
     * Offers finding friends to follow on the profile.
     */
    public boolean EnableSuggestedFollows;

    /**
     * The content drawer's folders of sections, in order, each under its category.
     */
    public List<ConfigFolder> ContentDrawerFolders;

    /**
     * Cover stories the widgets rotate through at most; whether hideOnCover items stay off them.
     */
    public int maxNumberWidgetItems;

    /**
     * False lets hideOnCover items appear on the widgets.
     */
    public boolean useHideOnCoverForWidget;
}
