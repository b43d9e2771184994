package flipboard.model;

/**
 * One count on a profile, such as its followers: its type, the name shown for it and the number.
 */
public class Metric {
    public String type;
    public String displayName;
    /**
     * The number itself; displayName is the label shown beside it.
     */
    public int raw;
}
