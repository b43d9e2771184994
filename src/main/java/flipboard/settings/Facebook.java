package flipboard.settings;

/**
 * Marks Facebook as a service with settings of its own: SettingsSectionFragment looks this class up
 * by name and lists a row for the user's Facebook account.
 */
public class Facebook {
}
