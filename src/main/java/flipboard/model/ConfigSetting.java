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
    /**
     * Offers finding friends to follow on the profile.
     */
    public boolean EnableSuggestedFollows;
}
