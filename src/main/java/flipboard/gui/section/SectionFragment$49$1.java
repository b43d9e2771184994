/*
 * Runnable posted by $49 when audio becomes active; it refreshes the fragment's scrubber.
 */
package flipboard.gui.section;

final class SectionFragment$49$1  implements Runnable {

    final SectionFragment$49 owner;

    SectionFragment$49$1(final SectionFragment$49 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.updateScrubber();
    }
}
