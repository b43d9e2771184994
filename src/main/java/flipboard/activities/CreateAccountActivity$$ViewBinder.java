/*
 * Binds the create-account screen's views to the activity's fields and hooks up its handlers. bind
 * looks up each required view by id, casts it into its field and attaches one of two shared
 * listeners, and unbind clears every field it set.
 */
package flipboard.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;
import flipboard.gui.FLEditText;

// Written as Butter Knife would generate it (annotation processing is off in this build).
public class CreateAccountActivity$$ViewBinder<T extends CreateAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One focus listener serves the three text fields; it casts the focused view to FLEditText and
    // passes it, with the focus flag, to editTextFocusChanged.
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.editTextFocusChanged(finder.<FLEditText>castParam(p0, "onFocusChange", 0, "editTextFocusChanged", 0), p1);
      }
    };
    // The action bar save button and the create button both run onButtonClicked through this
    // debounced listener, which drops rapid repeat taps.
    DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonClicked();
      }
    };
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout,
    // naming the field and method tied to it.
    view = finder.findRequiredView(source, R.id.create_account_edit_email, "field 'editEmail' and method 'editTextFocusChanged'");
    target.editEmail = finder.castView(view, R.id.create_account_edit_email, "field 'editEmail'");
    view.setOnFocusChangeListener(focusListener);
    view = finder.findRequiredView(source, R.id.create_account_edit_password, "field 'editPassword' and method 'editTextFocusChanged'");
    target.editPassword = finder.castView(view, R.id.create_account_edit_password, "field 'editPassword'");
    view.setOnFocusChangeListener(focusListener);
    view = finder.findRequiredView(source, R.id.create_account_edit_fullname, "field 'editFullname' and method 'editTextFocusChanged'");
    target.editFullname = finder.castView(view, R.id.create_account_edit_fullname, "field 'editFullname'");
    view.setOnFocusChangeListener(focusListener);
    view = finder.findRequiredView(source, R.id.action_bar_save_button, "field 'actionBarButton' and method 'onButtonClicked'");
    target.actionBarButton = finder.<Button>castView(view, R.id.action_bar_save_button, "field 'actionBarButton'");
    view.setOnClickListener(clickListener);
    view = finder.findRequiredView(source, R.id.create_button, "field 'createButton' and method 'onButtonClicked'");
    target.createButton = finder.<Button>castView(view, R.id.create_button, "field 'createButton'");
    view.setOnClickListener(clickListener);
    // The sign-in link is bound with no listener here.
    target.signInView = finder.findRequiredView(source, R.id.create_account_login_link, "field 'signInView'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the references to the views.
    target.editEmail = null;
    target.editPassword = null;
    target.editFullname = null;
    target.actionBarButton = null;
    target.createButton = null;
    target.signInView = null;
  }
}
