package flipboard.model;

/**
 * A person's details on a service.
 */
public class UserInfo {
    public String userid;
    public String name;
    public String screenname;
    public String email;
    public String imageURL;

    public Image getProfileImage() {
        return imageURL != null ? new Image(imageURL) : null;
    }
}
