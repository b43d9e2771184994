/*
 * Subscribes to the server's topic picker response. A successful, non-empty result becomes the
 * cloud's only topics; any other result or an error falls back to loadTopics.
 */
package flipboard.gui.firstrun;

import flipboard.model.FirstLaunchTopicInfo;
import flipboard.model.flapresponse.ServerTopicPickerResponse;

import java.util.ArrayList;
import java.util.Collections;

import rx.Subscriber;

public final class TopicPickerCloud$1 extends Subscriber {
    final TopicPickerCloud cloud;

    public TopicPickerCloud$1(TopicPickerCloud topicPickerCloud) {
        this.cloud = topicPickerCloud;
    }

    @Override
    public final void onNext(Object obj) {
        ServerTopicPickerResponse response = (ServerTopicPickerResponse) obj;
        if (response.success && response.results != null && !response.results.isEmpty()) {
            // The server results fill the first tranche, and the other tranches stay empty, so
            // populate has no hierarchy to refill from.
            Collections.shuffle(response.results);
            this.cloud.firstLaunchInfo = new FirstLaunchTopicInfo();
            this.cloud.firstLaunchInfo.alwaysFirstTrancheTopics = response.results;
            this.cloud.firstLaunchInfo.secondTrancheTopics = new ArrayList();
            this.cloud.firstLaunchInfo.thirdTrancheTopics = new ArrayList();
            this.cloud.firstLaunchInfo.topicHierarchy = new ArrayList();
            return;
        }
        this.cloud.loadTopics();
    }

    @Override
    public final void onCompleted() {
        // Runs after onNext; populate does nothing while firstLaunchInfo is still null.
        this.cloud.populate(null);
    }

    @Override
    public final void onError(Throwable t) {
        // Under Rx rules onCompleted does not follow onError, so this fallback is the only
        // populate call on failure.
        this.cloud.loadTopics();
    }
}
