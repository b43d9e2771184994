package flipboard.flipchat;

/**
 * A person in a conversation: their user id, name, avatar URL and the id of their profile section.
 */
public class FLParticipant {
    /**
     * Compared with the signed-in user's uid to tell the user from the other side.
     */
    public String uid;
    public String name;
    public String avatar;
    public String sectionLink;
}
