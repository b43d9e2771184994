package flipboard.flipchat;

import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation of the user with others: its participants (the user among them) and its
 * messages, oldest first. Two copies of one conversation are equal.
 */
public class FLConversation {
    public String id;
    public List<FLParticipant> participants = new ArrayList<>();
    public List<FLMessage> messages = new ArrayList<>();
    /**
     * Kept apart from messages; ConversationStore.diff compares only this field.
     */
    public FLMessage lastMessage;

    /**
     * The participant who is not the current user.
     */
    public FLParticipant getOnlyOtherParticipant() {
        // Returns the first participant whose uid differs from the signed-in user's, or null when
        // there is none.
        for (FLParticipant participant : participants) {
            if (!participant.uid.equals(FlipboardManager.instance.user.uid)) {
                return participant;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id alone, so copies from different polls are equal whatever else differs.
        return o instanceof FLConversation && id != null && id.equals(((FLConversation) o).id);
    }

    @Override
    public int hashCode() {
        // Same id, same hash, as equals requires.
        return id != null ? id.hashCode() : 0;
    }
}
