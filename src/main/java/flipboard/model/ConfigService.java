package flipboard.model;

/**
 * A service from the app config, such as a social network.
 */
public class ConfigService {
    public String id;
    /**
     * The app's own account on the service, which users may be asked to follow.
     */
    public String flipboardCompanyAccountUserId;
}
