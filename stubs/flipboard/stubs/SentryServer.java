package flipboard.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stand-in for Sentry's store API, where the app sends its crash reports: accepts
 * POST /api/&lt;project&gt;/store/ with a deflated JSON event (zlib, or raw deflate), keeps the
 * events in memory, and answers 500 while told to fail. The app posts to sentry.example:9000,
 * which the test JVM maps to 127.0.0.1.
 */
public class SentryServer extends StubServer {
    public static final int PORT = 9000;

    /**
     * The events received, as parsed JSON.
     */
    public final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    /**
     * While set, every event is refused with a server error.
     */
    public volatile boolean failing;

    @Override
    protected void handle(Request request) throws IOException {
        // No X-Sentry-Auth header or key is checked here, while Sentry refuses an event that
        // carries none.
        if (request.is("POST", "/api/[^/]+/store/?")) {
            if (failing) {
                request.send(500, error("failing on request"));
                return;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> event = gson.fromJson(new String(inflate(request.body), StandardCharsets.UTF_8), Map.class);
            events.add(event);
            request.ok(Collections.singletonMap("id", event.get("event_id")));
        }
    }

    static byte[] inflate(byte[] body) throws IOException {
        try {
            return inflate(body, false);
        } catch (DataFormatException notZlib) {
            try {
                return inflate(body, true);
            } catch (DataFormatException e) {
                throw new IOException("body is not deflated", e);
            }
        }
    }

    private static byte[] inflate(byte[] body, boolean raw) throws DataFormatException {
        Inflater inflater = new Inflater(raw);
        inflater.setInput(body);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated");
                }
                out.write(buffer, 0, n);
            }
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
