package flipboard.model;

/**
 * Values an ad's video reports when it is watched; the app reads none of them.
 */
public class Ad$MetricValues {
}
