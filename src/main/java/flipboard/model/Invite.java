package flipboard.model;

/**
 * An invitation to contribute to a magazine.
 */
public class Invite {
    public String magazineTarget;
    public String inviteToken;
    public String title;
}
