package flipboard.model;

/**
 * Values an ad's video reports when it is watched.
 */
public class Ad$MetricValues {
    public String viewed;
    public String completed;
}
