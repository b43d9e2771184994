/*
 * Holds one row's four tag views, bound through ButterKnife, all sharing the adapter's click
 * listener. highlightTopic stretches one tag across the row.
 */
package flipboard.gui.firstrun;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.SelectableTopicTagView;
import flipboard.gui.TopicClickListener;

/** Shows a horizontally-spanned row of topics. */
class TopicPickerCloud$TopicRowViewHolder extends RecyclerView.ViewHolder {
    final TopicPickerCloud cloud;
    @Bind(R.id.topic_1) SelectableTopicTagView topicTextView1;
    @Bind(R.id.topic_2) SelectableTopicTagView topicTextView2;
    @Bind(R.id.topic_3) SelectableTopicTagView topicTextView3;
    @Bind(R.id.topic_4) SelectableTopicTagView topicTextView4;

    final Rect bounds = new Rect();

    public TopicPickerCloud$TopicRowViewHolder(TopicPickerCloud cloud, View view, TopicClickListener clickListener) {
        super(view);

        this.cloud = cloud;
        ButterKnife.bind(this, view);

        topicTextView1.setOnTopicClickedListener(clickListener);
        topicTextView2.setOnTopicClickedListener(clickListener);
        topicTextView3.setOnTopicClickedListener(clickListener);
        topicTextView4.setOnTopicClickedListener(clickListener);

        cloud.setOnClickListener(null);
    }

    /** Once laid out, stretches the given view to the container's width, anchored at its left edge. */
    final void highlightTopic (final View view, final int itemSpacing) {
        final View parent = (View) view.getParent();
        // Posting to the parent delays the work until after layout, when both widths are known.
        parent.post(new Runnable() {
            @Override
            public void run () {
                view.getHitRect(bounds);
                // For example, a 1080px parent, 16px spacing and a 300px view give (1080 - 32) /
                // 300 ≈ 3.49.
                float growFactor = (parent.getWidth() - itemSpacing * 2) / (float) view.getWidth();
                view.setScaleX(growFactor);
                view.getHitRect(bounds);
                // A left-edge pivot keeps the tag anchored at its start while it grows rightward,
                // centred vertically.
                view.setPivotX(0.0f);
                view.setPivotY(view.getMeasuredHeight() * 0.5f);
            }
        });
    }
}
