package flipboard.service;

import android.graphics.Point;

import com.squareup.okhttp.Request;

import flipboard.gui.section.Group;
import flipboard.io.NetworkManager;
import flipboard.model.Ad;
import flipboard.toolbox.ClipboardHelper;
import flipboard.toolbox.ObserverList;
import flipboard.util.Log;

import java.util.List;

/**
 * The ads of one section and the spacing between them. This build asks no ad server, so a section
 * has no ads; clicks and impressions of sponsored items are still reported to the URLs they name.
 */
public class FLAdManager extends ObserverList<FLAdManager, FLAdManager$Message, Ad> {
    public static final Log log = Log.getLog("ads");

    public final String sectionId;
    public int pagesSinceLastAd;
    public int itemsSinceLastAd;
    public String state = "idle";
    private int currentPage;

    FLAdManager(String sectionId) {
        this.sectionId = sectionId;
    }

    public static FLAdManager forSection(String sectionId) {
        return new FLAdManager(sectionId);
    }

    /**
     * Gets ready to place ads from page on, with items already counted since the last ad.
     */
    public void prepare(int page, int items) {
        currentPage = page;
        itemsSinceLastAd = items;
        state = "prepared";
    }

    public void reset(int page, boolean keepSpacing) {
        currentPage = page;
        state = "idle";
        if (!keepSpacing) {
            pagesSinceLastAd = 0;
            itemsSinceLastAd = 0;
        }
    }

    /**
     * Whether an ad is waiting for a page.
     */
    public boolean isReady() {
        return false;
    }

    public AdResult getAdForPage(int page, Group.LinkedItem linkedItem) {
        return null;
    }

    public void setCurrentPage(int page) {
        if (page > currentPage) {
            pagesSinceLastAd += page - currentPage;
        }
        currentPage = page;
    }

    /**
     * A page with itemCount items was shown; ad is the ad on it, if any.
     */
    public void trackPageImpression(int page, Ad ad, int itemCount) {
        if (ad != null) {
            pagesSinceLastAd = 0;
            itemsSinceLastAd = 0;
        } else {
            itemsSinceLastAd += itemCount;
        }
    }

    public static void trackClick(String value, List<String> urls) {
        callUrls(urls);
    }

    public static void trackImpression(String value, FLAdManager$ImpressionEvent event, List<String> urls) {
        callUrls(urls);
    }

    private static void callUrls(final List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        FlipboardManager.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        NetworkManager.instance.httpClient.newCall(new Request.Builder().url(url).build()).execute().body().close();
                    } catch (Exception e) {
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
