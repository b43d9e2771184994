/*
 * Binds TopicTagView's title to topic_tag_title and sends taps on topic_tag_container to the
 * target's onClick through a listener that drops rapid repeated clicks.
 */
package flipboard.flipchat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;

public class TopicTagView$$ViewBinder<T extends TopicTagView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view = finder.findRequiredView(source, R.id.topic_tag_title, "field 'title'");
    target.title = finder.castView(view, R.id.topic_tag_title, "field 'title'");
    // The container is only wired for clicks and not kept in a field, which is why unbind clears
    // title alone.
    view = finder.findRequiredView(source, R.id.topic_tag_container, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
