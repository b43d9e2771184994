package flipboard.model;

/**
 * A service the app config lists, such as a sign-in service.
 */
public class ConfigService {
    public String id;
    public String name;
    /**
     * Address of the service's icon.
     */
    public String icon;

    /**
     * Shows name; there is no separate display field.
     */
    public String displayName() {
        return name;
    }

    /**
     * The icon's address, not a loaded image.
     */
    public String getIcon() {
        return icon;
    }

    /**
     * The app's own account on the service, which users may be asked to follow.
     */
    public String flipboardCompanyAccountUserId;

    // Items: how likes are worded, and whether it keeps articles to read later.
    public String likeActionType;
    public boolean isReadLaterService;
}
