/*
 * Click handler that opens a section for one conversation participant, built from the
 * participant's section link, name and avatar, and opened with the navigation source
 * "conversation".
 */
package flipboard.flipchat;

import android.view.View;

import flipboard.service.Section;
import flipboard.util.ActivityNavigator;

final class ParticipantClickListener implements View.OnClickListener {
    final ConversationActivity activity;
    private final FLParticipant participant;

    public ParticipantClickListener(ConversationActivity activity, FLParticipant participant) {
        this.activity = activity;
        this.participant = participant;
    }

    @Override
    public final void onClick(View view) {
        Section participantSection = new Section(participant.sectionLink, participant.name, "flipboard", participant.avatar, true);
        ActivityNavigator.openSection(activity, participantSection, "conversation");
    }
}
