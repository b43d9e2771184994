package flipboard.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the ad server: a plain server that serves the ads it holds, per section, from the
 * page asked for on ({@code GET /ads?section_id=&page=}, answered with the section's ads whose
 * page is that page or later; the request's ad and order overrides are recorded with it), and
 * records the impressions and clicks reported to it: its own {@code /impression} and
 * {@code /click} with the ad's value, and the tracking URLs the ads name, which point back at it. Addresses in an ad that begin with "/" are served as addresses on this
 * server, where ad images ({@code /images/rrggbb.png}, a square of that colour) and videos are
 * downloaded too. Ads are kept in memory as the JSON the app reads.
 */
public class AdServer extends StubServer {
    private final Map<String, List<String>> ads = new LinkedHashMap<>();

    /**
     * Each ad request, as "section id from page n", followed by ", ad_override x" and
     * ", order_override y" when the app sent those.
     */
    public final List<String> adRequests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Each other address called on this server (impressions, clicks, downloads), path and query.
     */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public synchronized void addAd(String sectionId, String adJson) {
        ads.computeIfAbsent(sectionId, new Function<String, List<String>>() {
            @Override
            public List<String> apply(String id) {
                return new ArrayList<>();
            }
        }).add(adJson);
    }

    @Override
    protected void handle(Request request) throws IOException {
        if (request.is("GET", "/ads")) {
            String sectionId = request.query.get("section_id");
            int page = Integer.parseInt(request.query.get("page"));
            String entry = sectionId + " from page " + page;
            for (String override : new String[]{"ad_override", "order_override"}) {
                if (request.query.containsKey(override)) {
                    entry += ", " + override + " " + request.query.get(override);
                }
            }
            adRequests.add(entry);
            List<Object> answer = new ArrayList<>();
            synchronized (this) {
                for (String json : ads.getOrDefault(sectionId, Collections.<String>emptyList())) {
                    Map<?, ?> ad = gson.fromJson(json.replace("\"/", "\"" + url() + "/"), Map.class);
                    Number adPage = (Number) ad.get("page");
                    if (adPage == null || adPage.intValue() >= page) {
                        answer.add(ad);
                    }
                }
            }
            request.ok(answer);
            return;
        }
        String query = request.exchange.getRequestURI().getRawQuery();
        received.add(request.path + (query != null ? "?" + query : ""));
        if (request.is("GET", "/images/[0-9a-f]{6}\\.png")) {
            ApiServer.sendImage(request, Integer.parseInt(request.path.substring(8, 14), 16));
        } else {
            byte[] body = ("media at " + request.path).getBytes(StandardCharsets.UTF_8);
            request.exchange.sendResponseHeaders(200, body.length);
            request.exchange.getResponseBody().write(body);
            request.answered = true;
        }
    }
}
