/*
 * Model pairing a conversation with one of its messages, compared by value on both fields.
 */
package flipboard.flipchat;

import flipboard.base.BaseModel;

public class Notification extends BaseModel {
    public FLConversation conversation;
    public FLMessage message;

    public Notification(FLConversation conversation, FLMessage message) {
        this.conversation = conversation;
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Notification &&
                message.equals(((Notification) o).message) &&
                conversation.equals(((Notification) o).conversation);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 times the message hash plus the conversation hash, with 0
        // for a null field; hashes of 2 and 5 give 62 + 5 = 67.
        int result = message != null ? message.hashCode() : 0;
        result = 31 * result + (conversation != null ? conversation.hashCode() : 0);
        return result;
    }
}
