/*
 * Runnable that calls the fragment's updateContributors, posted to the UI thread by
 * SectionFragment$23.
 */
package flipboard.gui.section;

final class SectionFragment$3
  implements Runnable
{
  final SectionFragment fragment;
  
  SectionFragment$3(SectionFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run()
  {
    this.fragment.updateContributors();
  }
}
