package flipboard.model;

/**
 * The app config, read from the config file: limits and switches the screens look up.
 */
public class ConfigSetting {
    public int MinimumTopicPickerCount;
    public boolean enableFollowFlipboardOnServiceDialog;
    /**
     * Seconds away after which a section fetches again when shown.
     */
    public int AutomaticReloadMinimumTimeIntervalAway;
    /**
     * Seconds the user must rest on the last page before it is marked read.
     */
    public int MarkLastPageReadDelay;
}
