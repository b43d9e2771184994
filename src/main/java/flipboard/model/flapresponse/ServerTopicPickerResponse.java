/*
 * Holds the server's recommended topics and whether the call succeeded.
 */
package flipboard.model.flapresponse;

import flipboard.model.TopicInfo;

import java.util.List;

/**
 * The server's recommended topics.
 */
public class ServerTopicPickerResponse {
    public boolean success;
    public List<TopicInfo> results;
}
