package flipboard.model;

/**
 * The app config, read from the config file: limits and switches the screens look up.
 */
public class ConfigSetting {
    public int MinimumTopicPickerCount;
}
