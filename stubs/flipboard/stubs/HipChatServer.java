package flipboard.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for HipChat's REST API (api.hipchat.com): keeps its users, the tokens it accepts and the
 * private messages sent to each user, and answers as HipChat does: 204 for a delivered message,
 * 401 without a valid token, 404 for an unknown user.
 */
public class HipChatServer extends StubServer {
    public final Set<String> users = new HashSet<>();
    public final Set<String> tokens = new HashSet<>();
    /**
     * Message texts by the e-mail they were sent to.
     */
    public final Map<String, List<String>> messages = new LinkedHashMap<>();

    @Override
    protected synchronized void handle(Request request) throws IOException {
        if (request.is("POST", "/v2/user/[^/]+/message")) {
            String auth = request.exchange.getRequestHeaders().getFirst("Authorization");
            // Only the Bearer header is read here, while HipChat also takes the token as an
            // auth_token query parameter.
            if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                request.send(401, hipChatError(401, "Invalid OAuth session"));
                return;
            }
            String email = request.part(2);
            if (!users.contains(email)) {
                request.send(404, hipChatError(404, "User not found"));
                return;
            }
            Map<?, ?> body = request.json(Map.class);
            if (!messages.containsKey(email)) {
                messages.put(email, new ArrayList<String>());
            }
            messages.get(email).add(String.valueOf(body.get("message")));
            request.send(204, null);
        }
    }

    static Map<String, Object> hipChatError(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        return java.util.Collections.<String, Object>singletonMap("error", error);
    }
}
