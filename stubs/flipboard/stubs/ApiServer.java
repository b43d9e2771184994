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
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own API server: keeps users and their sections in memory and answers
 * the calls the app makes from what it was sent and what it holds. Section feeds come from the
 * data file stubs/flipboard/stubs/section_feeds.json (read from the working directory, the
 * project's root), served a page at a time; their pictures are plain squares drawn in the colour
 * their address names.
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
    private int nextUid = 1000;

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
    }

    public final Map<String, Feed> feeds = loadFeeds();
    /**
     * Each feed request, as "section id" or "section id after pageKey".
     */
    public final List<String> feedRequests = new ArrayList<>();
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
        } else if (request.is("POST", "/v1/users/(un)?block")) {
            if (request.path.endsWith("/block")) {
                blockedUsers.addAll(formValues(request, "userid"));
            } else {
                blockedUsers.removeAll(formValues(request, "userid"));
            }
            request.ok(success());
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
                magazine.contributors.add(form.get("userid"));
            } else {
                magazine.coverReset = true;
            }
            request.ok(success());
        }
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
            items.add(copy);
        }
        Map<String, Object> result = success();
        result.put("items", items);
        result.put("pageKey", end < feed.items.size() ? feed.items.get(end - 1).get("id") : null);
        result.put("sidebarGroups", feed.sidebarGroups);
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
}
