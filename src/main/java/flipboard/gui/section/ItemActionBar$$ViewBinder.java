/*
 * Fills ItemActionBar's view fields from its inflated layout and attaches click listeners to four
 * of those views. bind looks up each view by id with findRequiredView, casts it to the field's
 * type with castView, and stores it on the target. The share, like, comment and activity-text
 * views each get a listener built from this binder and the target. The description strings name
 * the field, and the method where there is one, so a failed lookup can say which binding broke.
 * unbind only nulls the seven fields and leaves the listeners on the views.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

public class ItemActionBar$$ViewBinder<T extends ItemActionBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable is reused, so each setOnClickListener must come straight after the
    // lookup of its own view.
    view = finder.findRequiredView(source, R.id.item_action_bar_flip_button, "field 'flipButton'");
    target.flipButton = finder.castView(view, R.id.item_action_bar_flip_button, "field 'flipButton'");
    view = finder.findRequiredView(source, R.id.item_action_bar_share_button, "field 'shareButton' and method 'onShareClicked'");
    target.shareButton = finder.castView(view, R.id.item_action_bar_share_button, "field 'shareButton'");
    view.setOnClickListener(new ItemActionBar$$ViewBinder$1(this, target));
    view = finder.findRequiredView(source, R.id.item_action_bar_like_button, "field 'likeButton' and method 'onSocialLikeClick'");
    target.likeButton = finder.castView(view, R.id.item_action_bar_like_button, "field 'likeButton'");
    view.setOnClickListener(new ItemActionBar$$ViewBinder$2(this, target));
    view = finder.findRequiredView(source, R.id.item_action_bar_comment_button, "field 'commentButton' and method 'onSocialCommentClick'");
    target.commentButton = finder.castView(view, R.id.item_action_bar_comment_button, "field 'commentButton'");
    view.setOnClickListener(new ItemActionBar$$ViewBinder$3(this, target));
    view = finder.findRequiredView(source, R.id.item_action_bar_topic_tag, "field 'topicTagView'");
    target.topicTagView = finder.castView(view, R.id.item_action_bar_topic_tag, "field 'topicTagView'");
    // The activity text and the comment button both name onSocialCommentClick, so tapping the
    // count line acts like tapping comment.
    view = finder.findRequiredView(source, R.id.item_action_bar_activity_text, "field 'activityText' and method 'onSocialCommentClick'");
    target.activityText = finder.castView(view, R.id.item_action_bar_activity_text, "field 'activityText'");
    view.setOnClickListener(new ItemActionBar$$ViewBinder$4(this, target));
    view = finder.findRequiredView(source, R.id.item_action_bar_button_container, "field 'actionItemsContainer'");
    target.actionItemsContainer = finder.castView(view, R.id.item_action_bar_button_container, "field 'actionItemsContainer'");
  }

  /**
   * Clearing the fields drops the target's references to its child views.
   */
  @Override public void unbind(T target) {
    target.flipButton = null;
    target.shareButton = null;
    target.likeButton = null;
    target.commentButton = null;
    target.topicTagView = null;
    target.activityText = null;
    target.actionItemsContainer = null;
  }
}
