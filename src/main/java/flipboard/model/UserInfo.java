package flipboard.model;

/**
 * A person's details on a service.
 */
public class UserInfo {
    /**
     * The service this account is on, such as "flipboard" or "twitter".
     */
    public String service;
    public String userid;
    public String name;
    public String screenname;
    public String email;
    public String imageURL;

    /**
     * The URL of the person's picture, or null.
     */
    public String getProfileImage() {
        return imageURL;
    }
}
