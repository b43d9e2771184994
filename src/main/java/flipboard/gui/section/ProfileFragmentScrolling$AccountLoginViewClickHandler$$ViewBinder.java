/*
 * Wires the create-account and login buttons in the source to the handler's matching methods
 * through debounced click listeners. If either id is missing, findRequiredView fails with that
 * method's description. No field is bound, so unbind has nothing to clear.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;

// Written as Butter Knife would generate it (annotation processing is off in this build).
public class ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewBinder<T extends ProfileFragmentScrolling$AccountLoginViewClickHandler>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_account_button, "method 'onClickCreateAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCreateAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.login_button, "method 'onClickLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLogin();
      }
    });
  }

  /**
   * Listeners set in bind stay on the buttons after unbind.
   */
  @Override public void unbind(T target) {
  }
}
