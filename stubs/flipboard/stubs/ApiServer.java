package flipboard.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's own API server: keeps users, their sections and the topics it offers in
 * memory and answers the calls the app makes from what it was sent and what it holds.
 */
public class ApiServer extends StubServer {
    /**
     * A user the server knows.
     */
    public static class UserRecord {
        public String uid;
        public final List<Map<String, Object>> sections = new ArrayList<>();
    }

    public final Map<String, UserRecord> users = new LinkedHashMap<>();
    /**
     * The topics the server offers: remoteid, title, feedType and optional children, each a topic.
     */
    public final List<Map<String, Object>> topics = new ArrayList<>();
    private int nextUid = 1000;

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
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("success", true);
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
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("success", true);
            result.put("searchResultCategories", categories);
            request.ok(result);
        }
    }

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
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", true);
        result.put("uid", user.uid);
        result.put("sections", user.sections);
        return result;
    }
}
