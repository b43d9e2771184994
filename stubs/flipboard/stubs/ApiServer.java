package flipboard.stubs;

import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own API server: keeps users, their sections, settings, accounts (e-mail
 * and password, or another service's token) and chat conversations, and the content guide's
 * editions in memory, and answers the calls the app makes from what it was sent and what it holds.
 */
public class ApiServer extends StubServer {
    /**
     * A user the server knows.
     */
    public static class UserRecord {
        public String uid;
        public final List<Map<String, Object>> sections = new ArrayList<>();
        /**
         * The app account: e-mail, password, name, picture and description; email stays null until
         * sign-up.
         */
        public String email, password, name, image, description;
        /**
         * The name that the user's posts and mutes go by, "user" and the uid unless set.
         */
        public String username;
        /**
         * Accounts on other services that sign this user in: service id to token.
         */
        public final Map<String, String> services = new LinkedHashMap<>();
        public boolean signedIn;
        /**
         * The magazines the user made, the people following and favored by the user (the profile
         * shows their counts), and whether the e-mail address has been confirmed.
         */
        public final List<Map<String, Object>> magazines = new ArrayList<>();
        public int articles;
        public final List<UserRecord> followers = new ArrayList<>(), favorites = new ArrayList<>();
        public boolean emailConfirmed;

        boolean hasAccount() {
            return email != null || !services.isEmpty();
        }
        public Map<String, Object> pushNotificationSettings;
        /**
         * What the user muted: authors as "service:username", or sites.
         */
        public final Set<String> mutes = new LinkedHashSet<>();
    }

    public final Map<String, UserRecord> users = new LinkedHashMap<>();
    /**
     * The usage events the app sent, in the order they came.
     */
    public final List<Map<String, Object>> usageEvents = new CopyOnWriteArrayList<>();
    private int nextUid = 1000;
    /**
     * The content guide's editions: display name, language and locale.
     */
    public final List<String[]> editions = new ArrayList<>(java.util.Arrays.asList(
            new String[]{"U.S.", "en", "en_US"},
            new String[]{"UK", "en", "en_GB"},
            new String[]{"Deutschland", "de", "de_DE"},
            new String[]{"France", "fr", "fr_FR"},
            new String[]{"Japan", "ja", "ja_JP"}));
    /**
     * Every request, as "METHOD /path".
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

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
        user.username = "user" + user.uid;
        users.put(user.uid, user);
        // The person's profile section, empty until items are added to it.
        feeds.put("flipboard/user/" + user.uid, new Feed());
        return user;
    }

    @Override
    protected synchronized void handle(Request request) throws IOException {
        requests.add(request.method + " " + request.path);
        if (request.is("POST", "/v1/users/[^/]+/pushNotificationSettings")) {
            UserRecord user = users.get(request.part(2));
            if (user == null) {
                request.send(404, error("no such user"));
                return;
            }
            user.pushNotificationSettings = request.json(Map.class);
            request.ok(user.pushNotificationSettings);
            return;
        }
        if (request.is("GET", "/v1/static/contentGuide.json")) {
            // The edition asked for by language and locale is the current one.
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] edition : editions) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("displayName", edition[0]);
                item.put("language", edition[1]);
                item.put("locale", edition[2]);
                item.put("currentEdition", edition[1].equals(request.query.get("lang")) && edition[2].equals(request.query.get("locale")));
                list.add(item);
            }
            request.ok(java.util.Collections.singletonMap("editions", list));
            return;
        }
        if (request.is("GET", "/v1/users/[^/]+/sections")) {
            UserRecord user = users.get(request.part(2));
            if (user == null) {
                request.send(404, error("no such user"));
                return;
            }
            Map<String, Object> result = success();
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
            sendImage(request, request.part(2).hashCode());
        } else if (request.is("POST", "/v1/usage")) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> batch = request.json(List.class);
            usageEvents.addAll(batch);
            Map<String, Object> result = success();
            result.put("received", batch.size());
            request.ok(result);
        } else if (request.is("POST", "/v1/accounts/.*")) {
            account(request, request.part(2), request.form());
        } else if (request.is("POST", "/v1/users")) {
            UserRecord user = newUser();
            addSections(user, request.json(List.class));
            request.ok(sections(user));
        } else if (request.is("POST", "/v1/users/[^/]+/sections")) {
            UserRecord user = users.get(request.part(2));
            if (user == null) {
                request.send(404, error("no such user"));
                return;
            }
            addSections(user, request.json(List.class));
            request.ok(sections(user));
        } else if (request.is("GET", "/v1/topics/recommended")) {
            int limit = Integer.parseInt(request.query.getOrDefault("limit", "100"));
            boolean children = Boolean.parseBoolean(request.query.get("children"));
            List<Map<String, Object>> results = new ArrayList<>();
            for (Map<String, Object> topic : topics.subList(0, Math.min(limit, topics.size()))) {
                Map<String, Object> copy = new LinkedHashMap<>(topic);
                if (!children) {
                    copy.remove("children");
                }
                results.add(copy);
            }
            Map<String, Object> result = success();
            result.put("results", results);
            request.ok(result);
        } else if (request.is("GET", "/v1/search/topics")) {
            String query = request.query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            List<Map<String, Object>> items = new ArrayList<>();
            findTopics(topics, query, items);
            List<Map<String, Object>> categories = new ArrayList<>();
            if (!items.isEmpty()) {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("category", "topic");
                category.put("searchResultItems", items);
                categories.add(category);
            }
            Map<String, Object> result = success();
            result.put("searchResultCategories", categories);
            request.ok(result);
        } else if (request.is("GET", "/v1/sections/feed") && String.valueOf(request.query.get("sid")).matches("flipboard/(followers|favorites|suggested|magazines)/[^/]+")) {
            String[] sid = request.query.get("sid").split("/");
            sendPeople(request, sid[1], users.get(sid[2]));
        } else if (request.is("GET", "/v1/sections/feed")) {
            sendFeed(request, request.query.get("sid"), request.query.get("pageKey"));
        } else if (request.is("POST", "/v1/sections/read")) {
            Feed feed = feeds.get(request.form().get("sid"));
            if (feed == null) {
                request.send(404, error("no such section"));
                return;
            }
            feed.readIds.addAll(formValues(request, "ids"));
            request.ok(success());
        } else if (request.is("GET", "/images/[0-9a-f]{6}\\.png")) {
            sendImage(request, Integer.parseInt(request.part(1).substring(0, 6), 16));
        } else if (request.is("GET", "/v1/users/blocked")) {
            // The blocked users, named when this server knows them.
            List<Map<String, Object>> blocked = new ArrayList<>();
            for (String uid : blockedUsers) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("userid", uid);
                info.put("name", users.containsKey(uid) ? users.get(uid).name : uid);
                blocked.add(info);
            }
            request.ok(blocked);
        } else if (request.is("POST", "/v1/users/(un)?block")) {
            if (request.path.endsWith("/block")) {
                blockedUsers.addAll(formValues(request, "userid"));
            } else {
                blockedUsers.removeAll(formValues(request, "userid"));
            }
            request.ok(success());
        } else if (request.is("POST", "/v1/social/[a-zA-Z]+") || request.is("GET", "/v1/social/shorten")
                || request.is("POST", "/v1/preferences/(positive|negative)") || request.is("POST", "/v1/magazines/items/[a-z]+")
                || request.is("POST", "/v1/users/[^/]+/sections/remove")) {
            items(request);
        } else if (request.is("POST", "/v1/magazines/.*")) {
            Map<String, String> form = request.form();
            Feed magazine = feeds.get(form.containsKey("sid") ? form.get("sid") : form.get("target"));
            if (magazine == null) {
                request.send(404, error("no such magazine"));
                return;
            }
            if (request.path.endsWith("/contributors/remove")) {
                magazine.contributors.remove(form.get("userid"));
            } else if (request.path.endsWith("/invites/accept")) {
                if (!magazine.inviteTokens.contains(form.get("token"))) {
                    request.ok(error("This invitation is no longer valid"));
                    return;
                }
                magazine.contributors.add(form.get("userid"));
            } else if (request.path.endsWith("/cover/reset")) {
                magazine.coverReset = true;
            } else if (request.path.endsWith("/compose")) {
                String uid = form.get("userid");
                if (!uid.equals(magazine.owner) && !magazine.contributors.contains(uid)) {
                    request.ok(error("Only the owner and contributors can post here"));
                    return;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", "p" + nextId++);
                item.put("type", "post");
                item.put("title", form.get("text"));
                item.put("authorDisplayName", users.containsKey(uid) ? users.get(uid).name : uid);
                item.put("service", "flipboard");
                item.put("sourceURL", form.get("link"));
                magazine.items.add(0, item);
            } else {
                magazineChange(request, form, magazine);
                return;
            }
            request.ok(success());
        } else if (request.is("POST", "/v1/sections/share")) {
            String link = url() + "/section/" + java.net.URLEncoder.encode(request.form().get("sid"), StandardCharsets.UTF_8);
            request.ok(shareAnswer(link));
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
            request.ok(success());
            return;
        } else if (call.equals("update") && user != null) {
            // The account's name and description; a name is required.
            String name = form.get("realName");
            if (name == null || name.trim().isEmpty()) {
                request.ok(error("A name is required"));
                return;
            }
            user.name = name;
            user.description = form.get("description");
            request.ok(success());
            return;
        } else if (call.equals("authorizeWeb")) {
            // Approves a waiting web sign-in for a user with an account.
            String code = form.get("code");
            if (user == null || !user.hasAccount()) {
                request.ok(error("Sign in to approve a web sign-in"));
            } else if (!webLogins.containsKey(code) || webLogins.get(code) != null) {
                request.ok(error("No web sign-in is waiting for the code " + code));
            } else {
                webLogins.put(code, user.uid);
                request.ok(success());
            }
            return;
        } else {
            return;
        }
        user.signedIn = true;
        request.ok(signedIn(user, call.equals("login")));
    }

    /**
     * Web sign-ins by the code their page shows: the uid that approved each, null while waiting.
     */
    public final Map<String, String> webLogins = new LinkedHashMap<>();

    /**
     * Starts a web sign-in, as a browser's request would, and returns the code its page shows.
     */
    public synchronized String newWebLogin() {
        String code = String.format(Locale.ROOT, "%06d", (nextId++ * 7919) % 1000000);
        webLogins.put(code, null);
        return code;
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
        own.put("description", user.description);
        own.put("imageURL", user.image);
        own.put("emailConfirmed", user.emailConfirmed);
        own.put("metrics", metrics(user));
        services.add(own);
        for (String service : user.services.keySet()) {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("service", service);
            services.add(account);
        }
        Map<String, Object> result = success();
        result.put("uid", user.uid);
        result.put("myServices", services);
        if (withSections) {
            result.put("sections", user.sections);
        }
        return result;
    }

    /**
     * The topics the server offers: remoteid, title, feedType and optional children, each a topic.
     */
    public final List<Map<String, Object>> topics = new ArrayList<>();

    /**
     * Adds a topic the server offers and returns it, so children can be added to it.
     */
    public synchronized Map<String, Object> addTopic(String remoteid, String title) {
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("remoteid", remoteid);
        topic.put("title", title);
        topic.put("feedType", "topic");
        topics.add(topic);
        return topic;
    }

    @SuppressWarnings("unchecked")
    private static void findTopics(List<Map<String, Object>> from, String query, List<Map<String, Object>> into) {
        for (Map<String, Object> topic : from) {
            if (String.valueOf(topic.get("title")).toLowerCase(Locale.ROOT).contains(query)) {
                Map<String, Object> item = new LinkedHashMap<>(topic);
                item.remove("children");
                into.add(item);
            }
            if (topic.get("children") != null) {
                findTopics((List<Map<String, Object>>) topic.get("children"), query, into);
            }
        }
    }

    /**
     * Adds the sections the user does not have yet, by remoteid.
     */
    @SuppressWarnings("unchecked")
    private static void addSections(UserRecord user, List<?> sections) {
        for (Object section : sections) {
            Map<String, Object> info = (Map<String, Object>) section;
            boolean known = false;
            for (Map<String, Object> existing : user.sections) {
                known |= existing.get("remoteid").equals(info.get("remoteid"));
            }
            if (!known) {
                user.sections.add(info);
            }
        }
    }

    private static Map<String, Object> sections(UserRecord user) {
        Map<String, Object> result = success();
        result.put("uid", user.uid);
        result.put("sections", user.sections);
        return result;
    }

    /**
     * Items a feed answer holds at most.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * A section's feed, newest item first.
     */
    public static class Feed {
        public List<Map<String, Object>> items = new ArrayList<>();
        public List<Map<String, Object>> sidebarGroups;
        public final Set<String> readIds = new LinkedHashSet<>();
        public final Set<String> contributors = new LinkedHashSet<>();
        public boolean coverReset;
        /**
         * A magazine's details, its owner's uid and the tokens of its open invitations.
         */
        public String title, description, visibility, owner;
        public boolean canInvite;
        public final Set<String> inviteTokens = new LinkedHashSet<>();
    }

    public final Map<String, Feed> feeds = loadFeeds();

    /**
     * Each feed request, as "section id" or "section id after pageKey".
     */
    public final List<String> feedRequests = new CopyOnWriteArrayList<>();

    public final Set<String> blockedUsers = new LinkedHashSet<>();

    static Map<String, Feed> loadFeeds() {
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/flipboard/stubs/section_feeds.json"), StandardCharsets.UTF_8)) {
            Map<String, Map<String, Feed>> data = gson.fromJson(in, new TypeToken<Map<String, Map<String, Feed>>>() {
            }.getType());
            return data.get("sections");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the section feeds", e);
        }
    }

    /**
     * Puts a new item at the top of the section's feed.
     */
    public synchronized void addItem(String sectionId, Map<String, Object> item) {
        feeds.get(sectionId).items.add(0, item);
    }

    /**
     * A page of the feed: the items after the pageKey item, with the key of the next page when
     * more remain. Read items are marked, and picture addresses point at this server.
     */
    void sendFeed(Request request, String sectionId, String pageKey) throws IOException {
        feedRequests.add(pageKey == null ? sectionId : sectionId + " after " + pageKey);
        Feed feed = feeds.get(sectionId);
        if (feed == null) {
            request.send(404, error("no such section: " + sectionId));
            return;
        }
        int start = 0;
        while (pageKey != null && start < feed.items.size() && !pageKey.equals(feed.items.get(start++).get("id"))) {
        }
        int end = Math.min(start + PAGE_SIZE, feed.items.size());
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> item : feed.items.subList(start, end)) {
            String json = gson.toJson(item).replace("\"mediumURL\":\"/", "\"mediumURL\":\"" + url() + "/");
            Map<String, Object> copy = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            copy.put("isRead", feed.readIds.contains(item.get("id")));
            copy.putIfAbsent("canShareLink", item.get("sourceURL") != null);
            copy.putIfAbsent("canLike", "flipboard".equals(item.get("service")));
            copy.putIfAbsent("canReply", "flipboard".equals(item.get("service")));
            Set<String> liking = likes.get(item.get("id"));
            if (liking != null) {
                copy.put("commentary", Map.of("likeCount", liking.size()));
            }
            items.add(copy);
        }
        Map<String, Object> result = success();
        result.put("items", items);
        result.put("pageKey", end < feed.items.size() ? feed.items.get(end - 1).get("id") : null);
        result.put("sidebarGroups", feed.sidebarGroups);
        result.put("title", feed.title);
        List<Map<String, Object>> contributors = new ArrayList<>();
        for (String uid : feed.contributors) {
            Map<String, Object> contributor = new LinkedHashMap<>();
            contributor.put("userid", uid);
            contributor.put("authorDisplayName", users.containsKey(uid) ? users.get(uid).name : null);
            contributors.add(contributor);
        }
        result.put("contributors", contributors);
        // A person's profile section carries their counts and the link to it; a magazine, the
        // link to its owner's.
        UserRecord person = sectionId.startsWith("flipboard/user/") ? users.get(sectionId.substring("flipboard/user/".length())) : null;
        if (person != null) {
            result.put("metrics", metrics(person));
        }
        UserRecord owner = person != null ? person : feed.owner != null ? users.get(feed.owner) : null;
        if (owner != null) {
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("remoteid", "flipboard/user/" + owner.uid);
            link.put("title", owner.name);
            link.put("feedType", "profile");
            link.put("userID", owner.uid);
            link.put("username", owner.username);
            link.put("sourceURL", url() + "/profile/" + owner.username);
            result.put("profileSectionLink", link);
        }
        request.ok(result);
    }

    /**
     * A person's followers, favorites, or the people suggested for them to follow (the others
     * with a name that they do not follow yet), as one page of items each linking to a person's
     * profile section; or the person's magazines, each item linking to the magazine.
     */
    private void sendPeople(Request request, String kind, UserRecord user) throws IOException {
        if (user == null) {
            request.send(404, error("no such user"));
            return;
        }
        List<UserRecord> people = kind.equals("followers") ? user.followers : user.favorites;
        if (kind.equals("suggested")) {
            people = new ArrayList<>();
            for (UserRecord other : users.values()) {
                if (other != user && other.name != null && !other.followers.contains(user)) {
                    people.add(other);
                }
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        if (kind.equals("magazines")) {
            for (Map<String, Object> magazine : user.magazines) {
                Map<String, Object> link = new LinkedHashMap<>(magazine);
                link.put("feedType", "magazine");
                items.add(Map.of("id", "magazines-" + magazine.get("remoteid"), "type", "section", "title", magazine.get("title"),
                        "service", "flipboard", "section", link));
            }
            people = List.of();
        }
        for (UserRecord person : people) {
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("remoteid", "flipboard/user/" + person.uid);
            link.put("title", person.name);
            link.put("feedType", "profile");
            link.put("userID", person.uid);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", kind + "-" + person.uid);
            item.put("type", "section");
            item.put("title", person.name);
            item.put("service", "flipboard");
            item.put("section", link);
            items.add(item);
        }
        Map<String, Object> result = success();
        result.put("items", items);
        request.ok(result);
    }

    static void sendImage(Request request, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        request.exchange.getResponseHeaders().set("Content-Type", "image/png");
        request.exchange.sendResponseHeaders(200, png.size());
        request.exchange.getResponseBody().write(png.toByteArray());
        request.answered = true;
    }

    /**
     * The values of a form field given once or repeated.
     */
    static List<String> formValues(Request request, String name) {
        List<String> values = new ArrayList<>();
        for (String pair : request.text().split("&")) {
            if (pair.startsWith(name + "=")) {
                values.add(java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static Map<String, Object> success() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", true);
        return result;
    }

    /**
     * A magazine the user made, as the app's magazine editor would create it, with an empty feed
     * that items can be flipped into.
     */
    public synchronized Map<String, Object> newMagazine(UserRecord owner, String title) {
        Map<String, Object> magazine = new LinkedHashMap<>();
        magazine.put("remoteid", "flipboard/magazine/" + nextId++);
        magazine.put("magazineTarget", magazine.get("remoteid"));
        magazine.put("title", title);
        owner.magazines.add(magazine);
        Feed feed = new Feed();
        feed.title = title;
        feed.owner = owner.uid;
        feeds.put((String) magazine.get("remoteid"), feed);
        return magazine;
    }

    /**
     * The counts a person's profile shows.
     */
    private static List<Map<String, Object>> metrics(UserRecord user) {
        return List.of(metric("articles", "Articles", user.articles), metric("magazineCount", "Magazines", user.magazines.size()),
                metric("follower", "Followers", user.followers.size()), metric("favorite", "Favorites", user.favorites.size()));
    }

    private static Map<String, Object> metric(String type, String displayName, int count) {
        Map<String, Object> metric = new LinkedHashMap<>();
        metric.put("type", type);
        metric.put("displayName", displayName);
        metric.put("raw", count);
        return metric;
    }

    // Items: what users do with items, short URLs, the home feed's tuning and magazine items.

    /**
     * The uids that like each item, by item id.
     */
    public final Map<String, Set<String>> likes = new LinkedHashMap<>();

    /**
     * Every social action the app sent (like, unlike, flag, share, readLater, mute): its form
     * with "action" added.
     */
    public final List<Map<String, String>> socialActions = new CopyOnWriteArrayList<>();

    /**
     * The long URL of each short one.
     */
    public final Map<String, String> shortUrls = new LinkedHashMap<>();

    /**
     * The tuning preferences sent: the form with "kind" (positive or negative) added.
     */
    public final List<Map<String, String>> preferences = new CopyOnWriteArrayList<>();

    private void items(Request request) throws IOException {
        if (request.is("GET", "/v1/social/shorten")) {
            String url = request.query.get("url");
            if (url == null || !url.matches("https?://.+")) {
                request.ok(error("not a web address: " + url));
                return;
            }
            String shortUrl = url() + "/s/" + (shortUrls.size() + 1);
            shortUrls.put(shortUrl, url);
            Map<String, Object> result = success();
            result.put("result", shortUrl);
            request.ok(result);
            return;
        }
        Map<String, String> form = new LinkedHashMap<>(request.form());
        if (request.path.startsWith("/v1/preferences/")) {
            form.put("kind", request.part(2));
            preferences.add(form);
        } else if (request.path.startsWith("/v1/magazines/")) {
            Feed magazine = feeds.get(form.get("target"));
            Map<String, Object> item = findItem(form.get("oid"));
            if (magazine == null || item == null) {
                request.send(404, error(magazine == null ? "no such magazine" : "no such item"));
                return;
            }
            magazine.items.remove(item);
            if (!request.part(3).equals("remove")) {
                magazine.items.add(0, item);
            }
        } else {
            UserRecord user = users.get(request.path.startsWith("/v1/users/") ? request.part(2) : form.get("uid"));
            if (user == null) {
                request.send(404, error("no such user"));
                return;
            }
            if (request.path.startsWith("/v1/users/")) {
                user.sections.removeIf(new Predicate<Map<String, Object>>() {
                    @Override
                    public boolean test(Map<String, Object> section) {
                        return section.get("remoteid").equals(form.get("remoteid"));
                    }
                });
            } else {
                form.put("action", request.part(2));
                socialActions.add(form);
                Set<String> liking = likes.computeIfAbsent(form.get("oid"), new Function<String, Set<String>>() {
                    @Override
                    public Set<String> apply(String id) {
                        return new LinkedHashSet<>();
                    }
                });
                if (request.part(2).equals("like")) {
                    liking.add(user.uid);
                } else if (request.part(2).equals("unlike")) {
                    liking.remove(user.uid);
                } else if (request.part(2).equals("mute")) {
                    user.mutes.add(form.get("value"));
                } else if (request.part(2).equals("unmute")) {
                    user.mutes.remove(form.get("value"));
                }
            }
        }
        request.ok(success());
    }

    /**
     * The item with this id in any feed, or null.
     */
    private Map<String, Object> findItem(String id) {
        for (Feed feed : feeds.values()) {
            for (Map<String, Object> item : feed.items) {
                if (item.get("id").equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }

    // Section menu: shared links, magazine edits by their owner, invitations.

    private Map<String, Object> shareAnswer(String link) {
        String shortUrl = url() + "/s/" + (shortUrls.size() + 1);
        shortUrls.put(shortUrl, link);
        Map<String, Object> result = success();
        result.put("url", link);
        result.put("shortURL", shortUrl);
        return result;
    }

    /**
     * Edits, deletes, or invites to the magazine: its owner, and contributors may invite when the
     * owner lets them.
     */
    private void magazineChange(Request request, Map<String, String> form, Feed magazine) throws IOException {
        String uid = form.get("userid");
        boolean owner = uid != null && uid.equals(magazine.owner);
        if (!owner && !(request.path.endsWith("/invites/create") && magazine.canInvite && magazine.contributors.contains(uid))) {
            request.ok(error("Only the owner can change this magazine"));
        } else if (request.path.endsWith("/edit")) {
            if (form.get("title") == null || form.get("title").trim().isEmpty()) {
                request.ok(error("A magazine needs a title"));
                return;
            }
            magazine.title = form.get("title");
            magazine.description = form.get("description");
            magazine.visibility = form.get("visibility");
            magazine.canInvite = Boolean.parseBoolean(form.get("canInvite"));
            request.ok(success());
        } else if (request.path.endsWith("/delete")) {
            feeds.values().remove(magazine);
            request.ok(success());
        } else if (request.path.endsWith("/invites/create")) {
            String token = "invite-" + (magazine.inviteTokens.size() + 1);
            magazine.inviteTokens.add(token);
            String target = form.get("target");
            Map<String, Object> result = shareAnswer(url() + "/section/" + java.net.URLEncoder.encode(target, StandardCharsets.UTF_8) + "?invite=" + token);
            result.put("inviteToken", token);
            request.ok(result);
        }
    }
}
