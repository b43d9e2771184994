package flipboard.service;

import android.graphics.Point;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import flipboard.gui.section.Group;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializer;
import flipboard.model.Ad;
import flipboard.toolbox.ClipboardHelper;
import flipboard.toolbox.ObserverList;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one section and the spacing between them. The ads come from the ad server (the
 * {@code adserver_baseurl} setting), asked for the section from the page the reader is on, with the
 * internal tools' ad and order overrides. Native ads are handed to the observers as they arrive; a
 * full-page ad is handed over once the reader is one page before its page and enough pages have
 * passed since the last ad, then placed by {@link #getAdForPage}. Impressions and clicks go to the
 * ad server with the ad's value and to the tracking URLs the ad names.
 */
public class FLAdManager extends ObserverList<FLAdManager, FLAdManager$Message, Ad> {
    public static final Log log = Log.getLog("ads");

    public final String sectionId;
    /**
     * Pages moved forward since the last ad page; moving back never lowers it.
     */
    public int pagesSinceLastAd;
    public int itemsSinceLastAd;
    /**
     * "idle", "requesting" or "ready".
     */
    public String state = "idle";
    private int currentPage;
    /**
     * Full-page ads not yet handed out, in the order the server sent them.
     */
    private final List<Ad> pageAds = new ArrayList<>();
    // counts the requests, so that the answer to one made before a reset or a new prepare is dropped
    private int requests;

    FLAdManager(String sectionId) {
        this.sectionId = sectionId;
    }

    public static FLAdManager forSection(String sectionId) {
        return new FLAdManager(sectionId);
    }

    /**
     * Asks the ad server for the section's ads from page on, with items already counted since the
     * last ad. Ads held from before are dropped.
     */
    public synchronized void prepare(int page, int items) {
        currentPage = page;
        itemsSinceLastAd = items;
        pageAds.clear();
        state = "requesting";
        // Each prepare takes a new number; received drops any answer carrying an older one.
        final int request = ++requests;
        HttpUrl.Builder builder = HttpUrl.parse(FlipboardManager.instance.getAdServerBaseUrl() + "/ads").newBuilder()
                .addQueryParameter("section_id", sectionId).addQueryParameter("page", String.valueOf(page));
        // The internal tools' ad and order overrides go along as they are stored.
        for (String override : new String[]{"ad_override", "order_override"}) {
            String value = FlipboardManager.instance.sharedPreferences.getString(override, null);
            if (value != null) {
                builder.addQueryParameter(override, value);
            }
        }
        final HttpUrl url = builder.build();
        FlipboardManager.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Ad[] ads;
                // A failed request or a non-2xx status counts as no ads, so received still runs
                // and the state still becomes ready.
                try {
                    Response response = NetworkManager.instance.httpClient.newCall(new Request.Builder().url(url).build()).execute();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    ads = JsonSerializer.fromJson(response.body().string(), Ad[].class);
                } catch (IOException e) {
                    log.warning("No ads for %s: %-E", sectionId, e);
                    ads = new Ad[0];
                }
                received(request, ads);
            }
        });
    }

    private void received(int request, Ad[] ads) {
        List<Ad> nativeAds = new ArrayList<>();
        // Only the check and the sorting run under the lock; observers are told after it is
        // released.
        synchronized (this) {
            if (request != requests) {
                return;
            }
            for (Ad ad : ads) {
                if (ad.item != null) {
                    // Lets the item know which ad it belongs to.
                    ad.item.flintAd = ad;
                }
                (ad.isNative() ? nativeAds : pageAds).add(ad);
            }
            state = "ready";
        }
        for (Ad ad : nativeAds) {
            notifyObservers(FLAdManager$Message.AD_RECEIVED, ad);
        }
        // A full-page ad may already be due for the current page.
        announcePageAd();
    }

    /**
     * Drops the ads held. Spacing is kept when asked.
     */
    public synchronized void reset(int page, boolean keepSpacing) {
        currentPage = page;
        state = "idle";
        pageAds.clear();
        // Raising the count makes received drop any answer still under way.
        requests++;
        if (!keepSpacing) {
            pagesSinceLastAd = 0;
            itemsSinceLastAd = 0;
        }
    }

    /**
     * The first full-page ad whose page comes next or has passed, if the next page is far enough
     * from the last ad.
     */
    private synchronized Ad dueAd() {
        for (Ad ad : pageAds) {
            // Example: on page 4 with 2 pages since the last ad, an ad for page 5 with
            // min_pages_before_shown 3 is due, since 5 <= 4 + 1 and 2 + 1 >= 3.
            if (ad.page <= currentPage + 1 && pagesSinceLastAd + 1 >= ad.min_pages_before_shown) {
                return ad;
            }
        }
        return null;
    }

    private void announcePageAd() {
        Ad ad = dueAd();
        if (ad != null) {
            notifyObservers(FLAdManager$Message.AD_RECEIVED, ad);
        }
    }

    /**
     * Whether a full-page ad is waiting to be placed.
     */
    public boolean isReady() {
        return dueAd() != null;
    }

    /**
     * Hands out the full-page ad that is due, placed on its page but not before the one after
     * page; null when none is due.
     */
    public synchronized AdResult getAdForPage(int page, Group.LinkedItem linkedItem) {
        Ad ad = dueAd();
        if (ad == null) {
            return null;
        }
        // Removed, so the same ad is never handed out twice.
        pageAds.remove(ad);
        // Example: an ad meant for page 2, asked for at page 5, moves to page 6.
        ad.page = Math.max(ad.page, page + 1);
        return new AdResult(ad, ad.image);
    }

    public void setCurrentPage(int page) {
        synchronized (this) {
            // Only forward moves count: going from page 2 to 5 adds 3, and going back adds
            // nothing.
            if (page > currentPage) {
                pagesSinceLastAd += page - currentPage;
            }
            currentPage = page;
        }
        announcePageAd();
    }

    /**
     * A page with itemCount items was shown; ad is the ad on it, if any.
     */
    public void trackPageImpression(int page, Ad ad, int itemCount) {
        if (ad != null) {
            // An ad page starts the spacing over.
            pagesSinceLastAd = 0;
            itemsSinceLastAd = 0;
            trackImpression(ad.impression_value, FLAdManager$ImpressionEvent.IMPRESSION, ad.impression_tracking_urls);
        } else {
            itemsSinceLastAd += itemCount;
        }
    }

    public static void trackClick(String value, List<String> urls) {
        // With no value, only the ad's own tracking URLs are called.
        callUrls(value == null ? null : adServerUrl("click").addQueryParameter("value", value), urls);
    }

    public static void trackImpression(String value, FLAdManager$ImpressionEvent event, List<String> urls) {
        callUrls(value == null ? null : adServerUrl("impression").addQueryParameter("event", event.name().toLowerCase())
                .addQueryParameter("value", value), urls);
    }

    private static HttpUrl.Builder adServerUrl(String path) {
        return HttpUrl.parse(FlipboardManager.instance.getAdServerBaseUrl() + "/" + path).newBuilder();
    }

    private static void callUrls(HttpUrl.Builder valueUrl, List<String> urls) {
        final List<String> calls = new ArrayList<>();
        if (valueUrl != null) {
            // The ad server's call goes first, then the ad's tracking URLs.
            calls.add(valueUrl.build().toString());
        }
        if (urls != null) {
            calls.addAll(urls);
        }
        // Nothing to report, so no background task is started.
        if (calls.isEmpty()) {
            return;
        }
        FlipboardManager.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : calls) {
                    try {
                        // The body is closed unread, which releases the connection.
                        NetworkManager.instance.httpClient.newCall(new Request.Builder().url(url).build()).execute().body().close();
                    } catch (Exception e) {
                        // One failed URL does not stop the rest.
                        log.warning("Failed to report to %s: %-E", url, e);
                    }
                }
            }
        });
    }

    /**
     * The size of a full-page ad: the screen.
     */
    public static Point getAdSize() {
        return new Point(ClipboardHelper.getScreenWidth(), ClipboardHelper.getScreenHeight());
    }
}
