/*
 * Handles the create-account and login buttons of the anonymous profile layout after ButterKnife
 * binds it to that view. Each handler opens its screen from the owning fragment's activity, and
 * create-account passes "profile" as its origin.
 */
package flipboard.gui.section;

import android.content.Intent;

import butterknife.OnClick;

import flipboard.activities.LoginActivity;
import flipboard.app.R;
import flipboard.util.ActivityNavigator;

public class ProfileFragmentScrolling$AccountLoginViewClickHandler {
  final ProfileFragmentScrolling profileFragment;

  protected ProfileFragmentScrolling$AccountLoginViewClickHandler(ProfileFragmentScrolling profileFragment) {
    this.profileFragment = profileFragment;
  }

  @OnClick(R.id.create_account_button)
  public void onClickCreateAccount() {
    ActivityNavigator.showCreateAccount(profileFragment.getActivity(), "profile");
  }

  @OnClick(R.id.login_button)
  public void onClickLogin() {
    profileFragment.startActivity(new Intent(profileFragment.getActivity(), LoginActivity.class));
  }
}
