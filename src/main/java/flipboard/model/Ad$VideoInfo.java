package flipboard.model;

import java.util.List;

/**
 * The video of an ad or promoted item.
 */
public class Ad$VideoInfo {
    public String url;
    /**
     * Handed out through FeedItem.getAdMetricValues for the item showing the ad.
     */
    public Ad$MetricValues metric_values;
    public String clickValue;
    public List<String> clickTrackingUrls;
}
