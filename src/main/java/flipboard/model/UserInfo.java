package flipboard.model;

import java.util.List;

/**
 * A person's details on a service.
 */
public class UserInfo {
    /**
     * The service this account is on, such as "flipboard" or "twitter".
     */
    public String service;
    public String userid;
    /**
     * The name Account.getName returns; there it is null when the account has no details.
     */
    public String name;
    public String screenname;
    public String email;
    public String imageURL;
    /**
     * What the person says about themselves on their profile.
     */
    public String description;
    /**
     * The counts a profile shows, and whether the e-mail address has been confirmed.
     */
    public List<Metric> metrics;
    public boolean emailConfirmed;

    /**
     * The URL of the person's picture, or null.
     */
    public String getProfileImage() {
        return imageURL;
    }
}
