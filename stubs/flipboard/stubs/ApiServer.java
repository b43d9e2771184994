package flipboard.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own API server: keeps users and their sections in memory and answers
 * the calls the app makes from what it was sent and what it holds.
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
     * The usage events the app sent, in the order they came.
     */
    public final List<Map<String, Object>> usageEvents = new ArrayList<>();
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
