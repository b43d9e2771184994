/*
 * Binds a TopicPickerCloud row holder's four text views, topic_1 to topic_4, into topicTextView1
 * to topicTextView4 with ButterKnife, and unbind clears them. findRequiredView fails, naming the
 * field, when a view is absent.
 */
package flipboard.gui.firstrun;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

public class TopicPickerCloud$TopicRowViewHolder$$ViewBinder<T extends TopicPickerCloud$TopicRowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topic_1, "field 'topicTextView1'");
    target.topicTextView1 = finder.castView(view, R.id.topic_1, "field 'topicTextView1'");
    view = finder.findRequiredView(source, R.id.topic_2, "field 'topicTextView2'");
    target.topicTextView2 = finder.castView(view, R.id.topic_2, "field 'topicTextView2'");
    view = finder.findRequiredView(source, R.id.topic_3, "field 'topicTextView3'");
    target.topicTextView3 = finder.castView(view, R.id.topic_3, "field 'topicTextView3'");
    view = finder.findRequiredView(source, R.id.topic_4, "field 'topicTextView4'");
    target.topicTextView4 = finder.castView(view, R.id.topic_4, "field 'topicTextView4'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.topicTextView1 = null;
    target.topicTextView2 = null;
    target.topicTextView3 = null;
    target.topicTextView4 = null;
  }
}
