package flipboard.settings;

/**
 * Marks Twitter as a service with settings of its own: SettingsSectionFragment looks this class up
 * by name and lists a row for the user's Twitter account.
 */
public class Twitter {
}
