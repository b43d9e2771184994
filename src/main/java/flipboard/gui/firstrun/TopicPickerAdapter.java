/*
 * Backs the topic cloud's list: each adapter row is a TopicRow whose topics fill up to four tag
 * views. Clicking a tag toggles it in the cloud's selectedTopics and notifies the cloud's
 * selection listener. Unless the adapter is finite, binding near the end of the list refills it.
 * First, children of recently selected topics are moved into the cloud's pendingTopics, then
 * pendingTopics is topped up from cloudTopics. Finally it is shuffled, measured into new rows and
 * appended.
 */
package flipboard.gui.firstrun;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.TopicClickListener;
import flipboard.model.TopicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Stack;

final class TopicPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final TopicPickerCloud cloud;

    /** All shown topic ids. */
    HashSet<String> boundIds = new HashSet<String>();

    /**
     * Holds TopicRow objects. This is the list passed to the constructor, not a copy, so appending
     * or clearing it changes the caller's list too.
     */
    List<Object> rows;

    /**
     * isPermanent is stored as finite, so true turns off loading more rows at the end of the list.
     */
    public TopicPickerAdapter(TopicPickerCloud cloud, List rows, boolean isPermanent) {
        this.cloud = cloud;
        this.rows = rows;
        this.finite = isPermanent;
    }

    /**
     * Selected topics whose children have not yet been moved into pending topics; popping takes
     * the most recently selected first.
     */
    Stack<TopicInfo> pendingChildren = new Stack<TopicInfo>();

    TopicClickListener clickListener = new TopicClickListener() {
        @Override
        public void onTopicClicked(TopicInfo topicInfo) {
            // Selection is keyed by remoteid, so a second click on the same topic deselects it.
            if (cloud.selectedTopics.containsKey(topicInfo.remoteid)) {
                cloud.selectedTopics.remove(topicInfo.remoteid);
                // Dropping a deselected topic here keeps its children from being added on a later
                // refill.
                pendingChildren.remove(topicInfo);
            } else {
                cloud.selectedTopics.put(topicInfo.remoteid, topicInfo);
                pendingChildren.add(topicInfo);
            }

            if (cloud.selectionListener != null) {
                cloud.selectionListener.onSelectionChanged(topicInfo, cloud.selectedTopics);
            }
        }
    };

    /** When false, more topics are added as the end of the list is reached. */
    boolean finite;

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so every position uses the row layout.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TopicPickerCloud$TopicRowViewHolder topicRowViewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_picker_list_item, parent, false);
                topicRowViewHolder = new TopicPickerCloud$TopicRowViewHolder(cloud, view, clickListener);
                break;
            default:
                break;
        }
        return topicRowViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {

        switch (getItemViewType(position)) {
            case 0:
                TopicPickerCloud$TopicRowViewHolder holder = (TopicPickerCloud$TopicRowViewHolder) genericHolder;

                TopicRow row = (TopicRow) rows.get(position);

                // Hide all topic views; the used ones are shown again below.
                holder.topicTextView1.setVisibility(View.GONE);
                holder.topicTextView2.setVisibility(View.GONE);
                holder.topicTextView3.setVisibility(View.GONE);
                holder.topicTextView4.setVisibility(View.GONE);

                ArrayList<TopicInfo> topics = row.topics;
                int topicSize = topics.size();
                for (int topicIndex = 0; topicIndex < topicSize; topicIndex++) {
                    TopicInfo topic = topics.get(topicIndex);

                    // boundIds starts empty with each new adapter, while the cloud's shownTopicIds
                    // keeps growing across adapters and backs getShownItemsCount.
                    this.boundIds.add(topic.remoteid);
                    holder.cloud.shownTopicIds.add(topic.remoteid);

                    if (topicIndex == 0) {
                        holder.topicTextView1.setTopicTag(topic);
                        holder.topicTextView1.setVisibility(View.VISIBLE);
                        // Only the first three tag views are stretched; the fourth keeps its
                        // natural width.
                        holder.highlightTopic(holder.topicTextView1, holder.cloud.itemSpacing);
                    } else if (topicIndex == 1) {
                        holder.topicTextView2.setTopicTag(topic);
                        holder.topicTextView2.setVisibility(View.VISIBLE);
                        holder.highlightTopic(holder.topicTextView2, holder.cloud.itemSpacing);
                    } else if (topicIndex == 2) {
                        holder.topicTextView3.setTopicTag(topic);
                        holder.topicTextView3.setVisibility(View.VISIBLE);
                        holder.highlightTopic(holder.topicTextView3, holder.cloud.itemSpacing);
                    } else if (topicIndex == 3) {
                        holder.topicTextView4.setTopicTag(topic);
                        holder.topicTextView4.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }


        // With 20 rows, binding position 15 or 19 triggers a refill. With fewer than 5 rows, only
        // the last position triggers one.
        if (!this.finite && (position == getItemCount() - 1 || position == getItemCount() - 5)) {
            /** Stop taking children of selected topics once this many have been moved. */
            int topicsToFill = 10;
            int poppedTopics = 0;

            // Move the children of selected topics into the pending topics.
            while (!pendingChildren.isEmpty() && poppedTopics < topicsToFill) {
                if (!pendingChildren.isEmpty()) {
                    List<TopicInfo> children = pendingChildren.pop().children;

                    if (children != null && !children.isEmpty()) {
                        for (TopicInfo childTopic : children) {
                            if (!this.boundIds.contains(childTopic.remoteid)) {
                                cloud.pendingTopics.add(childTopic);
                                // Removing the child from cloudTopics keeps the top-up step below
                                // from queuing the same topic a second time.
                                cloud.cloudTopics.remove(childTopic);
                                poppedTopics ++;
                            }
                        }
                    }
                }
            }

            // If there still aren't enough, take more from the cloud topics.
            if (cloud.pendingTopics.size() < topicsToFill * 2 + 2) {
                // The target is 22 pending topics: with 5 pending and 10 cloud topics, min(17, 10)
                // moves 10.
                int amountToCopy = Math.min(topicsToFill * 2 + 2 - cloud.pendingTopics.size(), cloud.cloudTopics.size());
                List<TopicInfo> topicsToTransfer = new ArrayList<TopicInfo>(cloud.cloudTopics.subList(0, amountToCopy));
                for (TopicInfo rawTopic : topicsToTransfer) {
                    if (!this.boundIds.contains(rawTopic.remoteid)) {
                        cloud.pendingTopics.add(rawTopic);
                    }
                }

                // Topics skipped as already bound are still removed here, so they leave the cloud
                // for good.
                cloud.cloudTopics.removeAll(topicsToTransfer);
            }

            if (!cloud.pendingTopics.isEmpty()) {
                Collections.shuffle(cloud.pendingTopics, new Random());
                // Posting runs the measuring and the data change after the current bind, because
                // RecyclerView does not accept data set changes while it is binding.
                cloud.post(new Runnable() {
                    public final void run() {
                        List<TopicMeasurement> measurements = cloud.measureTopics(cloud.pendingTopics, false);
                        List<Object> pendingRows = cloud.groupIntoRows(measurements);
                        cloud.pendingTopics.clear();
                        // New rows go after the existing ones, and pendingTopics was already
                        // emptied so the next refill starts fresh.
                        rows.addAll(pendingRows);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }
}
