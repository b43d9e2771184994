package flipboard.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;

import flipboard.activities.SectionActivity;
import flipboard.model.Commentary;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.FirstRunSection;
import flipboard.model.FlapResult;
import flipboard.model.Metric;
import flipboard.model.SectionFeed;
import flipboard.model.SectionInfo;
import flipboard.model.SidebarGroup;
import flipboard.model.TopicInfo;
import flipboard.toolbox.ObserverList;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.FetchCallback;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import retrofit.RetrofitError;

import rx.Observable;

/**
 * A feed the user can read: its description from the server and the items loaded so far.
 */
public class Section extends ObserverList<Section, Section.Message, Object> {
    public enum Message {
        END_UPDATE, NEW_COVER_ITEM, NEW_SIDEBAR_DATA, ACCEPT_INVITE, CONTRIBUTORS_CHANGED, EXCEPTION
    }

    /**
     * The section whose muted authors are muted everywhere.
     */
    public static final String MUTED_AUTHOR_SECTION_ID = "auth/flipboard/coverstories";

    public final SectionInfo meta;
    /**
     * update replaces this list with a new one rather than changing it, so a list read earlier
     * does not change under its reader.
     */
    public List<FeedItem> items = new ArrayList<>();
    /**
     * The item whose picture stands for the section, when it has one.
     */
    public FeedItem coverItem;

    public Section(SectionInfo meta) {
        this.meta = meta;
    }

    public Section(String remoteId, String title, String service, String imageUrl, boolean isPrivate) {
        meta = new SectionInfo();
        meta.remoteid = remoteId;
        meta.title = title;
        // A null service falls back to "flipboard".
        meta.service = service != null ? service : "flipboard";
        meta.imageURL = imageUrl;
        meta.isPrivate = isPrivate;
    }

    public Section(FirstRunSection section, String title) {
        this(section.remoteid, title, "flipboard", null, false);
        meta.feedType = section.feedType;
    }

    public Section(FeedSectionLink link) {
        this(link.remoteid, link.title, null, link.imageURL, false);
        meta.feedType = link.feedType;
        meta.userid = link.userID;
    }

    /**
     * The person's own profile section on the app's service.
     */
    public Section(Account account) {
        // The remote id is built from the user id; for example, userid "42" gives
        // "flipboard/user/42".
        this("flipboard/user/" + account.userInfo.userid, account.getName(), "flipboard", account.userInfo.imageURL, true);
        meta.userid = account.userInfo.userid;
    }

    /**
     * Opens this section in SectionActivity; navFrom names where the user came from.
     */
    public Intent createIntent(Activity activity, String navFrom) {
        return SectionActivity.createIntent(activity, meta.remoteid).putExtra("source", navFrom);
    }

    public String getTitle() {
        return meta.title;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    @Override
    public boolean equals(Object o) {
        // Sections are equal when their remote ids are. A section without a remote id equals
        // nothing, not even itself, so isFollowed never finds it.
        return o instanceof Section && meta.remoteid != null && meta.remoteid.equals(((Section) o).meta.remoteid);
    }

    @Override
    public int hashCode() {
        // Sections without a remote id all hash to 0, which matches equals.
        return meta.remoteid != null ? meta.remoteid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Section[" + meta.remoteid + ": " + meta.title + "]";
    }

    // Section reader: the feed read page by page from the server.

    /**
     * The id of the user's home, the cover-stories section.
     */
    public static final String COVER_STORIES_ID = "auth/flipboard/coverstories";

    /**
     * Who supplies the section's content, for usage events.
     */
    public static class PartnerInfo {
        public String partnerId;
    }

    /**
     * Times how long the section takes to show its pages.
     */
    public class PerformanceTracker {
        /**
         * Timing starts when the tracker is made, which is the first getPerformanceTracker call,
         * not when the section is created.
         */
        final long start = SystemClock.elapsedRealtime();

        public void finish() {
            Log.getLog("performance").debug("%s shown in %d ms", Section.this, SystemClock.elapsedRealtime() - start);
        }
    }

    public final PartnerInfo partnerInfo = new PartnerInfo();

    /**
     * Items shown alone on the first and second page of a cover section.
     */
    public FeedItem topItem;

    public FeedItem secondItem;

    public List<SidebarGroup> sidebarGroups;

    public List<Commentary> contributors = new ArrayList<>();

    /**
     * A profile's counts (followers, favorites, magazines), as its feed gave them.
     */
    public List<Metric> metrics;

    public SectionInfo headerInfo;

    public Bundle savedState;

    public boolean needsRefresh;

    public boolean autoMarkRead;

    public boolean isEphemeral;

    public boolean refreshOnBackToTop = true;

    /**
     * The feed has no more pages.
     */
    public boolean noMoreItems;

    /**
     * Elapsed-realtime of the last fetch that reached the server, and of the last visit.
     */
    public long lastFetchTime;

    public long lastViewedTime;

    /**
     * The server's message when the last fetch failed.
     */
    public String lastError;

    private String pageKey;

    private boolean fetching;

    private boolean loaded;

    private PerformanceTracker performanceTracker;

    public String getDisplayName() {
        return meta.title;
    }

    /**
     * Something outside the reader (a home-screen widget) shows the section's items: counts as a visit.
     */
    public void markUsed() {
        lastViewedTime = SystemClock.elapsedRealtime();
    }

    public boolean hasRemoteId(String remoteId) {
        return meta.remoteid != null && meta.remoteid.equals(remoteId);
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public List<FeedItem> getAllItems() {
        // A copy, so callers can walk it while update swaps in new items.
        return new ArrayList<>(items);
    }

    public void setItems(List<FeedItem> newItems) {
        // Stores a copy; null gives an empty list.
        items = newItems != null ? new ArrayList<>(newItems) : new ArrayList<FeedItem>();
    }

    /**
     * Forgets the items and the paging, so the next fetch starts over.
     */
    public synchronized void resetState() {
        savedState = null;
        // With pageKey null, the next fetch of either kind asks the server for the first page.
        pageKey = null;
        noMoreItems = false;
        loaded = false;
    }

    public boolean isMagazine() {
        return "magazine".equals(meta.feedType);
    }

    public boolean isProfile() {
        return "profile".equals(meta.feedType);
    }

    public boolean isProfileCover() {
        return "profilecover".equals(meta.feedType);
    }

    public boolean isMyProfile() {
        // Compares against the signed-in user's uid.
        return isProfile() && meta.userid != null && meta.userid.equals(FlipboardManager.instance.user.uid);
    }

    public boolean isCoverStories() {
        return COVER_STORIES_ID.equals(meta.remoteid);
    }

    /**
     * Magazines open on a cover page with their title.
     */
    public boolean hasCover() {
        return isMagazine();
    }

    /**
     * Profiles show the person on the first page.
     */
    public boolean hasFirstPageHeader() {
        return isProfile();
    }

    public boolean isBlockingAuthor() {
        return meta.isBlockingAuthor;
    }

    public boolean isHidden(FeedItem item) {
        return FlipboardManager.instance.user.shouldHide(item, meta.remoteid);
    }

    /**
     * Whether the user follows the section.
     */
    public boolean isFollowed() {
        // Uses equals, so any section with the same remote id counts as followed.
        return FlipboardManager.instance.user.sections.contains(this);
    }

    /**
     * Whether the user contributes to this magazine.
     */
    public boolean isJoined() {
        for (Commentary contributor : contributors) {
            if (contributor.userid != null && contributor.userid.equals(FlipboardManager.instance.user.uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a fetch has reached the server.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The item density the user chose for this section in settings, or null.
     */
    public String getItemDensityOverride() {
        // The key ends in the remote id; for example,
        // "item_density_override_auth/flipboard/coverstories".
        return FlipboardManager.instance.sharedPreferences.getString("item_density_override_" + meta.remoteid, null);
    }

    /**
     * Synchronized, so every caller shares one tracker and one start time.
     */
    public synchronized PerformanceTracker getPerformanceTracker() {
        if (performanceTracker == null) {
            performanceTracker = new PerformanceTracker();
        }
        return performanceTracker;
    }

    /**
     * Reports items that were put among the section's own, such as ads.
     */
    public void trackInsertedItems(List<FeedItem> inserted) {
        for (FeedItem item : inserted) {
            UsageEvent.create(UsageEvent.EventAction.receive, UsageEvent.EventCategory.item)
                    .set(UsageEvent.CommonEventData.section_id, meta.remoteid)
                    .set(UsageEvent.CommonEventData.item_id, item.id)
                    .set(UsageEvent.CommonEventData.item_type, item.type)
                    .submit();
        }
    }

    /**
     * The items kept in memory from the last fetch.
     */
    public Observable<List<FeedItem>> loadCachedItems() {
        // Emits a copy, so a later merge does not change what subscribers got.
        return Observable.<List<FeedItem>>just(new ArrayList<>(items));
    }

    /**
     * Ready to show pages kept from before a rotation: the items are in memory.
     */
    public Observable<List<FeedItem>> prepareRestore() {
        return loadCachedItems();
    }

    public Observable<List<SidebarGroup>> getSidebarGroups() {
        List<SidebarGroup> groups = sidebarGroups;
        // A section without sidebar data emits an empty list, never null.
        return Observable.just(groups != null ? groups : Collections.<SidebarGroup>emptyList());
    }

    /**
     * Starts a fetch unless one is running.
     */
    public synchronized boolean tryStartFetch(boolean userInitiated) {
        // The check and the set happen under the lock, so only one fetch runs per section. update
        // clears the flag when it ends.
        if (fetching) {
            return false;
        }
        fetching = true;
        return true;
    }

    public synchronized void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    /**
     * Fetches the first page in the background; END_UPDATE follows. False when a fetch is running.
     */
    public boolean fetchNew(boolean userInitiated, FetchCallback callback, Bundle extras) {
        return fetch(true, userInitiated);
    }

    /**
     * Fetches the next page in the background; END_UPDATE follows. False at the end of the feed or
     * when a fetch is running.
     */
    public boolean fetchMore(boolean userInitiated, String fromItemId, Bundle extras) {
        // At the end of the feed no background work is started.
        return !noMoreItems && fetch(false, userInitiated);
    }

    private boolean fetch(final boolean refresh, boolean userInitiated) {
        if (!tryStartFetch(userInitiated)) {
            return false;
        }
        FlipboardManager.instance.runInBackground("Section:fetch", new Runnable() {
            @Override
            public void run() {
                // Blocks the background thread until the server answers.
                update(refresh);
            }
        });
        return true;
    }

    /**
     * A refresh puts the first page ahead of the items not on it; the paging goes on where it was.
     * A load-more adds the items of the next page. Runs off the main thread.
     */
    void update(boolean refresh) {
        FLObject data = new FLObject();
        // END_UPDATE observers get this flag, so they can tell a refresh from a load-more.
        data.put("refresh", refresh);
        try {
            // A refresh always asks for the first page; a load-more asks for the page after
            // pageKey.
            SectionFeed feed = AuthorizationService.client().sectionFeed(meta.remoteid, refresh ? null : pageKey);
            if (feed.success) {
                // For a refresh, the new items come first and old items not among them follow; for
                // a load-more, old items come first and new ones are appended. For example, old
                // [a, b, c] refreshed with [d, a] gives [d, a, b, c]. Duplicates are found with
                // FeedItem.equals.
                List<FeedItem> merged = new ArrayList<>(refresh ? feed.items : items);
                for (FeedItem item : refresh ? items : feed.items) {
                    if (!merged.contains(item)) {
                        merged.add(item);
                    }
                }
                synchronized (this) {
                    if (feed.title != null) {
                        meta.title = feed.title;
                    }
                    if (feed.contributors != null) {
                        contributors = feed.contributors;
                    }
                    if (feed.metrics != null) {
                        metrics = feed.metrics;
                    }
                    if (feed.profileSectionLink != null) {
                        meta.profileSectionLink = feed.profileSectionLink;
                    }
                    // A refresh of a section that already has items keeps the paging cursor, so
                    // load-more goes on after the last page loaded. noMoreItems becomes true once
                    // the server gives no next pageKey.
                    if (!refresh || items.isEmpty()) {
                        pageKey = feed.pageKey;
                        noMoreItems = feed.pageKey == null;
                    }
                    // Swapped in as a new list under the lock; the merge was built outside it.
                    items = merged;
                    loaded = true;
                    lastError = null;
                    lastFetchTime = SystemClock.elapsedRealtime();
                }
                if (feed.sidebarGroups != null) {
                    sidebarGroups = feed.sidebarGroups;
                    notifyObservers(Message.NEW_SIDEBAR_DATA, null);
                }
            } else {
                // On failure the items, the paging and loaded stay as they were.
                lastError = feed.errormessage;
            }
        } catch (RetrofitError e) {
            Log.main.warning("Failed to fetch %s: %-E", this, e);
            // Takes the server's own error message from the body when it parses as a FlapResult;
            // otherwise Retrofit's message is used.
            Object answer = e.getResponse() != null ? e.getBodyAs(FlapResult.class) : null;
            lastError = answer instanceof FlapResult ? ((FlapResult) answer).errormessage : e.getMessage();
        }
        // Cleared before observers hear, so an END_UPDATE observer can start the next fetch.
        setFetching(false);
        // lastError is cleared only by a successful fetch. EXCEPTION always comes before
        // END_UPDATE.
        if (lastError != null) {
            notifyObservers(Message.EXCEPTION, lastError);
        }
        notifyObservers(Message.END_UPDATE, data);
    }

    /**
     * Takes the contributor off this magazine (magazineTarget) on the server.
     */
    public void removeContributor(final String magazineTarget, final Commentary contributor, final RequestCallback callback) {
        RequestCallback.send("Section:removeContributor", new Supplier<FlapResult>() {
            @Override
            public FlapResult get() {
                FlapResult result = AuthorizationService.client().removeContributor(magazineTarget, contributor.userid);
                if (result.success) {
                    // Runs on the background thread, before the callback hears of the success. The
                    // contributor is found with Commentary.equals.
                    contributors.remove(contributor);
                    notifyObservers(Message.CONTRIBUTORS_CHANGED, null);
                }
                return result;
            }
        }, callback);
    }

    // Items: topics the tuning menu follows.
    public Section(TopicInfo topic) {
        this(topic.remoteid, topic.title, null, null, false);
        meta.feedType = topic.feedType;
    }

    /**
     * Every section but the user's home may be unfollowed.
     */
    public boolean canUnfollow() {
        // Only the cover-stories section is exempt.
        return !isCoverStories();
    }

    // Section menu
    /**
     * Who can see a magazine: everyone (it can be found) or only its owner and contributors.
     */
    public enum MagazineVisibility {
        /**
         * The JSON names are "public" and "private", the same strings editMagazine sends.
         */
        @SerializedName("public") publicMagazine,
        @SerializedName("private") privateMagazine
    }
}
