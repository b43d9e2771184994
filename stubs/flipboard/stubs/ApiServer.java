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
 * Stand-in for the app's own API server: keeps users, their sections and their accounts (e-mail
 * and password, or another service's token), their magazines and their chat conversations in memory and answers the calls the app makes from
 * what it was sent and what it holds.
 */
public class ApiServer extends StubServer {
    /**
     * A user the server knows.
     */
    public static class UserRecord {
        public String uid;
        public final List<Map<String, Object>> sections = new ArrayList<>();
        /**
         * The app account: e-mail, password, name and picture; email stays null until sign-up.
         */
        public String email, password, name, image;
        /**
         * Accounts on other services that sign this user in: service id to token.
         */
        public final Map<String, String> services = new LinkedHashMap<>();
        public boolean signedIn;
        /**
         * The magazines the user made, the counts the profile shows, and whether the e-mail
         * address has been confirmed.
         */
        public final List<Map<String, Object>> magazines = new ArrayList<>();
        public int articles, followers, favorites;
        public boolean emailConfirmed;

        boolean hasAccount() {
            return email != null || !services.isEmpty();
        }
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

    /**
     * A magazine the user made, as the app's magazine editor would create it.
     */
    public synchronized Map<String, Object> newMagazine(UserRecord owner, String title) {
        Map<String, Object> magazine = new LinkedHashMap<>();
        magazine.put("remoteid", "flipboard/magazine/" + nextId++);
        magazine.put("title", title);
        owner.magazines.add(magazine);
        return magazine;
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
        } else if (request.is("GET", "/v1/users/[^/]+/magazines")) {
            UserRecord user = users.get(request.part(2));
            if (user == null) {
                request.send(404, error("no such user"));
                return;
            }
            request.ok(user.magazines);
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
        } else if (request.is("POST", "/v1/accounts/.*")) {
            account(request, request.part(2), request.form());
        }
    }

    private void account(Request request, String call, Map<String, String> form) throws IOException {
        UserRecord user = users.get(form.get("uid"));
        if (call.equals("create")) {
            String email = form.get("email");
            if (email == null || form.get("password") == null) {
                request.ok(error(1100, "An e-mail address and a password are required"));
                return;
            }
            for (UserRecord other : users.values()) {
                if (email.equalsIgnoreCase(other.email)) {
                    request.ok(error(1101, "An account already uses " + email + ". Log in instead."));
                    return;
                }
            }
            user = user != null && !user.hasAccount() ? user : newUser();
            user.email = email;
            user.password = form.get("password");
            user.name = form.get("realName");
            user.image = form.get("image");
        } else if (call.equals("sso")) {
            String service = form.get("service");
            String token = form.get("token") != null ? form.get("token") : form.get("userid");
            if (service == null || token == null) {
                request.ok(error(1100, "A service and a token are required"));
                return;
            }
            for (UserRecord other : users.values()) {
                if (token.equals(other.services.get(service))) {
                    request.ok(error(1101, "This " + service + " account already has an account. Log in instead."));
                    return;
                }
            }
            user = user != null && !user.hasAccount() ? user : newUser();
            user.services.put(service, token);
        } else if (call.equals("login")) {
            user = null;
            for (UserRecord other : users.values()) {
                if (other.email != null && other.email.equalsIgnoreCase(form.get("email")) && other.password.equals(form.get("password"))) {
                    user = other;
                }
            }
            if (user == null) {
                request.ok(error(1102, "The e-mail address or the password is wrong"));
                return;
            }
        } else if (call.equals("logout") && user != null) {
            user.signedIn = false;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("success", true);
            request.ok(result);
            return;
        } else {
            return;
        }
        user.signedIn = true;
        request.ok(signedIn(user, call.equals("login")));
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> result = error(message);
        result.put("errorcode", code);
        return result;
    }

    /**
     * The answer to a sign-in: the uid and the accounts, with the sections for an existing account.
     */
    private static Map<String, Object> signedIn(UserRecord user, boolean withSections) {
        List<Map<String, Object>> services = new ArrayList<>();
        Map<String, Object> own = new LinkedHashMap<>();
        own.put("service", "flipboard");
        own.put("userid", user.uid);
        own.put("name", user.name);
        own.put("email", user.email);
        own.put("imageURL", user.image);
        own.put("emailConfirmed", user.emailConfirmed);
        own.put("metrics", List.of(metric("articles", "Articles", user.articles), metric("magazineCount", "Magazines", user.magazines.size()),
                metric("follower", "Followers", user.followers), metric("favorite", "Favorites", user.favorites)));
        services.add(own);
        for (String service : user.services.keySet()) {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("service", service);
            services.add(account);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", true);
        result.put("uid", user.uid);
        result.put("myServices", services);
        if (withSections) {
            result.put("sections", user.sections);
        }
        return result;
    }

    private static Map<String, Object> metric(String type, String displayName, int count) {
        Map<String, Object> metric = new LinkedHashMap<>();
        metric.put("type", type);
        metric.put("displayName", displayName);
        metric.put("raw", count);
        return metric;
    }
}
