package flipboard.model;

import java.util.List;

/**
 * The app config, read from the config file: limits and switches the screens look up.
 */
public class ConfigSetting {
    public int MinimumTopicPickerCount;
    /**
     * Offers signing up with Twitter.
     */
    public boolean TwitterSSOEnabled;
    /**
     * The services the app knows, with the names it shows for them.
     */
    public List<ConfigService> Services;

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
     * Cover stories the widgets rotate through at most; whether hideOnCover items stay off them.
     */
    public int maxNumberWidgetItems;
    public boolean useHideOnCoverForWidget;
}
