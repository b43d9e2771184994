package flipboard.gui.section;

/**
 * The user muted a source; messageId is the text shown in place of its items.
 */
public class SourceMutedMessage extends SectionFragment$UserBusMessage {
    public SourceMutedMessage(int messageId) {
        // messageId is passed on unchanged to the superclass.
        super(messageId);
    }
}
