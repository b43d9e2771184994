package flipboard.model;

/**
 * A person's entry on an item or magazine, such as a contributor.
 */
public class Commentary {
    /**
     * userid identifies the person; authorDisplayName is only shown.
     */
    public String userid;
    public String authorDisplayName;
}
