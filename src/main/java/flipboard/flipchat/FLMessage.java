package flipboard.flipchat;

/**
 * One message of a conversation and who sent it.
 */
public class FLMessage {
    public String id;
    public String text;
    public FLParticipant author;

    @Override
    public boolean equals(Object o) {
        // Equal by id alone, so edited text under the same id counts as the same message.
        return o instanceof FLMessage && id != null && id.equals(((FLMessage) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
