/*
 * Binds the profile fragment to views found in the source. The header view goes into a field, and
 * the find-friends and settings buttons get debounced listeners that call the matching fragment
 * methods. findRequiredView fails when an id is missing, and each description string names the
 * field or method in that error. unbind clears only the header field, so the listeners stay on the
 * buttons.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;

// Written as Butter Knife would generate it (annotation processing is off in this build).
public class ProfileFragmentScrolling$$ViewBinder<T extends ProfileFragmentScrolling> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    // castView turns the found view into the field's type.
    target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.find_friends_button, "method 'onClickFindFriends'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFindFriends();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_button, "method 'onClickSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSettings();
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
  }
}
