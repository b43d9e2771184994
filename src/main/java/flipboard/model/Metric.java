package flipboard.model;

/**
 * A count shown on a profile, such as followers.
 */
public class Metric {
    public String type;
    public String raw;
}
