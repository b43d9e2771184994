/*
 * Runnable that smoothly scrolls the profile fragment's magazine grid back to its first position.
 */
package flipboard.gui.section;

final class ProfileFragmentScrolling$2$1 implements Runnable {
  final ProfileFragmentScrolling$2 callback;

  ProfileFragmentScrolling$2$1(ProfileFragmentScrolling$2 callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    this.callback.profileFragment.magazineGrid.gridView.smoothScrollToPositionFromTop(0, 0);
  }
}
