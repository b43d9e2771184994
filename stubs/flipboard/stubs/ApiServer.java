package flipboard.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own API server: keeps users, their sections and their chat conversations
 * in memory and answers the calls the app makes from what it was sent and what it holds.
 */
public class ApiServer extends StubServer {
    /**
     * A user the server knows.
     */
    public static class UserRecord {
        public String uid;
        public String name;
        public final List<Map<String, Object>> sections = new ArrayList<>();
    }

    public final Map<String, UserRecord> users = new LinkedHashMap<>();
    /**
     * The usage events the app sent, in the order they came.
     */
    public final List<Map<String, Object>> usageEvents = new ArrayList<>();
    private int nextUid = 1000;

    /**
     * A chat conversation: its members and its messages, oldest first.
     */
    public static class ConversationRecord {
        public String id;
        public final List<UserRecord> members = new ArrayList<>();
        public final List<Map<String, Object>> messages = new ArrayList<>();
    }

    public final Map<String, ConversationRecord> conversations = new LinkedHashMap<>();
    private int nextId = 1;

    public synchronized ConversationRecord newConversation(UserRecord... members) {
        ConversationRecord conversation = new ConversationRecord();
        conversation.id = "c" + nextId++;
        conversation.members.addAll(List.of(members));
        conversations.put(conversation.id, conversation);
        return conversation;
    }

    /**
     * A message sent to a conversation, as a chat client would send it.
     */
    public synchronized Map<String, Object> addMessage(ConversationRecord conversation, UserRecord author, String text) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", "m" + nextId++);
        message.put("text", text);
        message.put("author", participant(author));
        conversation.messages.add(message);
        return message;
    }

    private Map<String, Object> participant(UserRecord user) {
        Map<String, Object> participant = new LinkedHashMap<>();
        participant.put("uid", user.uid);
        participant.put("name", user.name);
        participant.put("avatar", url() + "/v1/users/" + user.uid + "/avatar.png");
        participant.put("sectionLink", "flipboard/user/" + user.uid);
        return participant;
    }

    public synchronized UserRecord newUser() {
        UserRecord user = new UserRecord();
        user.uid = String.valueOf(nextUid++);
        users.put(user.uid, user);
        return user;
    }

    @Override
    protected synchronized void handle(Request request) throws IOException {
        if (request.is("GET", "/v1/users/[^/]+/sections")) {
            UserRecord user = users.get(request.part(2));
            if (user == null) {
                request.send(404, error("no such user"));
                return;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("success", true);
            result.put("sections", user.sections);
            request.ok(result);
        } else if (request.is("GET", "/v1/users/[^/]+/conversations")) {
            UserRecord user = users.get(request.part(2));
            if (user == null) {
                request.send(404, error("no such user"));
                return;
            }
            List<Map<String, Object>> result = new ArrayList<>();
            for (ConversationRecord conversation : conversations.values()) {
                if (conversation.members.contains(user)) {
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("id", conversation.id);
                    List<Map<String, Object>> participants = new ArrayList<>();
                    for (UserRecord member : conversation.members) {
                        participants.add(participant(member));
                    }
                    answer.put("participants", participants);
                    answer.put("messages", conversation.messages);
                    answer.put("lastMessage", conversation.messages.isEmpty() ? null : conversation.messages.get(conversation.messages.size() - 1));
                    result.add(answer);
                }
            }
            request.ok(result);
        } else if (request.is("GET", "/v1/users/[^/]+/avatar.png") && users.containsKey(request.part(2))) {
            // A one-colour picture, its colour made from the user id.
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(request.part(2).hashCode()));
            graphics.fillRect(0, 0, 16, 16);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            request.exchange.getResponseHeaders().set("Content-Type", "image/png");
            request.exchange.sendResponseHeaders(200, png.size());
            request.exchange.getResponseBody().write(png.toByteArray());
            request.answered = true;
        } else if (request.is("POST", "/v1/usage")) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> batch = request.json(List.class);
            usageEvents.addAll(batch);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("success", true);
            result.put("received", batch.size());
            request.ok(result);
        }
    }
}
