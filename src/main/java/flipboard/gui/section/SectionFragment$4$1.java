package flipboard.gui.section;

import flipboard.service.Section;
import flipboard.toolbox.AudioEventListener;

/**
 * Waits for the magazine's fetch after an invite is accepted, then shows the success dialog.
 */
final class SectionFragment$4$1 implements AudioEventListener<Section, Section.Message, Object> {
    final SectionFragment$4 outer;

    SectionFragment$4$1(SectionFragment$4 outer) {
        this.outer = outer;
    }

    @Override
    public final void onEvent(Section section, Section.Message message, Object data) {
        if (message == Section.Message.END_UPDATE) {
            // Removed first, so the dialog shows once even if later updates end.
            section.removeObserver(this);
            // Only END_UPDATE triggers it; every other section message is ignored.
            outer.showAcceptInviteSuccess();
        }
    }
}
