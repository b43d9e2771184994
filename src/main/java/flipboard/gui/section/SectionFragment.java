/*
 * Shows one section's feed as pages the user flips through, keeping the known items, the items
 * waiting for a page and the grouped pages in step with the section as it fetches, refreshes and
 * loads more. Items come in through addUngroupedItem and processNewItems. loadMorePages groups
 * them off the main thread and adds the resulting pages to the flip view. trimGapPages drops old
 * pages that a refresh left behind a gap. Ads come from an ad manager made lazily in initAds, and
 * are placed either among the ungrouped items (insertAd) or as whole pages (tryInsertAdPage),
 * which shares the addingPages flag with grouping so the two don't overlap. Visibility, pause and
 * exit hooks time each visit and report usage, and the instance is retained, so onCreateView
 * rebuilds pages from the groups it still holds.
 */
package flipboard.gui.section;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.util.Pair;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import flipboard.abtest.testcase.SwipeUpHintTest;
import flipboard.activities.ComposeActivity;
import flipboard.activities.ContentDrawerTabletActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.DetailActivityStayOnRotation;
import flipboard.activities.FlipComposeActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ItemShareOptions;
import flipboard.activities.MagazinePreferencesActivity;
import flipboard.activities.SearchTabletActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.SettingsDensityActivity;
import flipboard.activities.SubsectionActivity;
import flipboard.activities.VisibilityAwareFragment;
import flipboard.analytics.EventFactory;
import flipboard.analytics.ItemTracker;
import flipboard.analytics.UsageTracker;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.TitleTextView;
import flipboard.gui.Toaster;
import flipboard.gui.dialog.AlertDialogFragment;
import flipboard.gui.dialog.DialogBuilder;
import flipboard.gui.dialog.LoadingDialogFragment;
import flipboard.gui.dialog.ProgressDialogFragment;
import flipboard.gui.flipping.FlipEvent;
import flipboard.gui.flipping.FlipView;
import flipboard.gui.flipping.FlippableView;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.flipping.ViewProvider;
import flipboard.gui.flipping.PendingFlip;
import flipboard.gui.item.AdItemView;
import flipboard.gui.item.FeedItemView;
import flipboard.gui.section.item.AlbumItemView;
import flipboard.io.FileDownloader;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializer;
import flipboard.model.Ad;
import flipboard.model.Commentary;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Invite;
import flipboard.model.Magazine;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SidebarGroup;
import flipboard.service.Account;
import flipboard.service.AdResult;
import flipboard.service.AuthorizationService;
import flipboard.service.CrashListener;
import flipboard.service.ErrorDialogs;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$ImpressionEvent;
import flipboard.service.FLAdManager$Message;
import flipboard.service.FlipboardManager;
import flipboard.service.InviteAcceptor;
import flipboard.service.ItemValidator;
import flipboard.service.NanoCallback;
import flipboard.service.OfflineSyncTask;
import flipboard.service.Section;
import flipboard.service.UsageLogger;
import flipboard.service.User;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.toolbox.AppStateHelper;
import flipboard.toolbox.AppStateHelper$Message;
import flipboard.toolbox.AudioEventListener;
import flipboard.toolbox.ClipboardHelper;
import flipboard.toolbox.CollectionUtils;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.LifecycleSubject;
import flipboard.toolbox.rx.ListToObservable;
import flipboard.toolbox.rx.NoOpObserver;
import flipboard.toolbox.rx.RxLifecycle;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityNavigator;
import flipboard.util.FlipboardUtil;
import flipboard.util.ItemActions;
import flipboard.util.Log;
import flipboard.util.MagazineCoverUtil;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$AccessType;
import flipboard.util.VideoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.hockeyapp.android.ExceptionHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Displays a single Section as a FlipView
 */
public final class SectionFragment extends VisibilityAwareFragment
        implements View.OnClickListener, View.OnLongClickListener, SectionScrubberListener {
    /**
     * Log for grouping and template messages, such as duplicate ungrouped items and ad pages that
     * could not be set up.
     */
    public static final Log templateLog = Log.getLog("templates");
    /**
     * Item types that may be grouped onto a page. addUngroupedItem compares them with the item's
     * type in lower case, so every entry is lower case, including the promoted video type, which
     * is lowered here.
     */
    public static final List<String> groupableItemTypes = CollectionUtils.listOf(new String[]{"post", "status", "image", "video", "album",
            "audio", "list", "section", "sectioncover", "pagebox", "group", "promotedaction", "activity",
            "synthetic-client-app-cover", "synthetic-client-profile-magazine-carousel", "synthetic-action-refresh",
            "native-ad", "synthetic-rate-me", "promotedVideo".toLowerCase()});
    public static final List<String> standardItemTypes = CollectionUtils.listOf(new String[]{"post", "status", "image", "video", "album", "audio", "section", "sectionCover"});
    public static final List<String> pageboxTypes = CollectionUtils.listOf(new String[]{
            "pageboxList", "pageboxGrid", "pageboxSuggestedFollows", "recommendedTopics",
            "pageboxAddService", "pageboxCreateAccount", "pageboxFindFriends", "pageboxCarousel", "pageboxCompleteProfile"});

    /**
     * Static, so one pending rate-me flag is shared by every section fragment; atomic so it can be
     * read and set from any thread.
     */
    public static final AtomicBoolean rateMeItemPending = new AtomicBoolean();
    /**
     * Read once when the fragment is built. Only tablets get a scrubber, so on phones scrubber
     * stays null and the scrubber helpers below do nothing.
     */
    final boolean isTablet = FlipboardApplication.instance.isTablet;

    /**
     * Static and shared by all instances; loadMorePages uses it as its flatMap step, turning the
     * list of group and provider pairs from a grouping pass into one emission per pair.
     */
    static final ListToObservable<Pair<Group, ViewProvider>> groupPairSubject = new ListToObservable<>();

    /**
     * Static bus shared by all section fragments; onCreateView subscribes to it bound to this
     * fragment's lifecycle.
     */
    public static LifecycleSubject<SectionFragmentEvent, Enum> eventBus = new LifecycleSubject<>();

    /**
     * Looked up by id in onCreate. When it is null the activity is finished and onCreateView
     * returns no view.
     */
    public Section section;

    /**
     * Set by showFlaggedItem once an item has been marked on a page.
     */
    public boolean hasFlaggedItems;

    SectionHeaderView sectionHeaderView;
    SectionScrubber scrubber;
    /**
     * Made in onCreateView and cleared in onDestroyView, so most methods check it for null before
     * use.
     */
    public FlipView flipView;
    /**
     * True while the section header is inserted as a page; addGroupAt uses it to remove the header
     * and start ads when the first group arrives.
     */
    private boolean hasOverlay;
    /**
     * Density override seen at creation; a result for request 20035 restarts the section when the
     * override no longer matches it.
     */
    private String itemDensityAtStart;

    FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Guards the lazy creation of adManager and adManagerListener in initAds.
     */
    private final Object lock = new Object();

    // Usage
    private int tapCount = 0;
    /**
     * Shared with every page built here, so items displayed on any page add to one count;
     * onSectionExit reports it and sets it back to 0.
     */
    AtomicInteger itemDisplayedCount = new AtomicInteger(0);

    // state preservation
    public Bundle pendingBundle;
    /**
     * The page the fragment treats as current. Group indices and flip view page indices are the
     * same, so it indexes both. Set through setCurrentIndex, which may also trim gap pages.
     */
    int currentIndex;
    /**
     * Set when a refresh lands while the user is away from the first page and the result was not
     * from a fetch this fragment started.
     */
    boolean needsScrollTo = false;

    // groups and pages
    public boolean hasGap;
    /**
     * While hasGap is set, the index of the first page left from before a refresh; addGroupAt
     * moves it up when groups are inserted at or before it.
     */
    private int gapIndex;
    boolean isMagazineSection;
    // groups being displayed
    ListWrapper<Group> groups;
    // known items that were in the Section "list", even if they have not yet been shown in the grid
    ListWrapper<FeedItem> knownItems;
    /**
     * Items of a refresh that arrived while the user was away from the first page; loadMorePages
     * groups these before any ungrouped items and starts them with no previous groups.
     */
    ListWrapper<FeedItem> pendingItems;
    // items waiting to be added to a grid
    ListWrapper<FeedItem> ungroupedItems;
    /**
     * Copy-on-write, so it can be iterated while entries are removed and copied as a snapshot for
     * a grouping pass.
     */
    ListWrapper<SidebarGroup> sidebarGroups;
    /**
     * True for a magazine under the tab root screen style, which puts a tab cover group in front
     * of the content pages.
     */
    private boolean isTabStyle;

    // grouping
    boolean markReadOnFlip;

    // observation
    private AudioEventListener<Section, Section.Message, Object> sectionListener;
    /**
     * Volatile so the unlocked null check in initAds sees a listener set under the lock by another
     * thread.
     */
    private volatile AudioEventListener<FLAdManager, FLAdManager$Message, Ad> adManagerListener;
    public AudioEventListener<FLAudioManager, FLAudioManager$AudioMessage, Object> audioListener;
    /**
     * Registered in onCreate and removed in onDestroyView.
     */
    private AudioEventListener<AppStateHelper, AppStateHelper$Message, Activity> appStateListener;

    // Ad states, variables, and objects
    FLAdManager adManager;

    Invite pendingInvite;
    /**
     * True when either launch flag was set; it overrides navFrom and is passed to pages and the
     * header.
     */
    boolean launchedFromThirdParty;

    // Items last used for the top pages; when the section's ones change, the top pages are rebuilt.
    FeedItem cachedFirstItem;
    /**
     * Paired with cachedFirstItem: processNewItems rebuilds the second top page only when the
     * section's second item differs from this one.
     */
    FeedItem cachedSecondItem;
    private String sponsoredCampaign;

    // Timers
    private boolean profileTracked;
    /**
     * Elapsed-realtime stamps: resumeTime when the fragment becomes visible, leaveTime when it is
     * left. A leaveTime of 0 means it was never left, which onBecomeVisible uses to skip the
     * automatic reload.
     */
    private long resumeTime;
    private long leaveTime;
    /**
     * Active time reported back by detail screens, added to the time spent at exit.
     */
    private long activeTimeMillis;
    /**
     * Flips summed from the flip view when it is dropped or the visit ends.
     */
    private int flipCount;

    /**
     * Set when the user asked for a refresh. processNewItems reads and clears it, and with no new
     * items shows a message and flips to the top.
     */
    boolean reloadScheduled;
    /**
     * Set while a fetch started here is pending; processNewItems reads it as "these items came
     * from our fetch".
     */
    boolean fetchingNewItems;
    /**
     * The last preselected item seen by addUngroupedItem; onViewCreated opens it in detail, and
     * loadMorePages opens it when it is the only item left to group.
     */
    private FeedItem preselectedItem;
    boolean endPageShown;
    /**
     * Set while a grouping pass or an ad page insertion is under way; both take it with
     * compareAndSet and must reset it.
     */
    final AtomicBoolean addingPages;
    /**
     * Navigation origin sent with usage events; replaced at each exit by the reason passed to
     * onSectionExit.
     */
    String navFrom;
    private String navSource;
    /**
     * Pairs each enter report with one exit report: onBecomeVisible sets it and onSectionExit
     * clears it, each only from the opposite state.
     */
    private AtomicBoolean visibleState = new AtomicBoolean(false);
    /**
     * Ad insertions deferred by insertAd until enough items exist; processNewItems runs them after
     * a load-more adds items and drops them on a refresh.
     */
    LinkedList<Runnable> pendingRunnables;
    /**
     * Title view whose pressed background is reset when the subsection screen returns.
     */
    private View titleView;
    PendingFlip pendingFlip;
    /**
     * Fake items made by the fake refresh menu action, kept so later fake refreshes and
     * trimGapPages put them ahead of the section's own items.
     */
    ArrayList<FeedItem> prependedItems;
    /**
     * Cover group for tab-style magazines, made in onCreate on restore or in onCreateView on a
     * fresh view.
     */
    Group tabCoverGroup;
    /**
     * Outside strict checks a page and group count mismatch is reported only once per fragment.
     */
    private boolean sizeMismatchReported = false;
    /**
     * Initial page asked for in the arguments, or -1 when none was given.
     */
    int initialPageIndex;
    /**
     * Start of the current pause while visible, or 0 when not paused; totalPausedTime sums pauses
     * during the visit.
     */
    private long pauseStartTime;
    private long totalPausedTime;

    // Nano
    NanoCallback nanoCallback;
    /**
     * True when the swipe-up hint was shown on entry; clearSwipeUpHint acts only then.
     */
    boolean swipeUpHintShown = false;
    boolean initialPageApplied;
    /**
     * Taken from the manager in the constructor; audioListener is added to it in onCreate and
     * removed in onDestroy.
     */
    public final FLAudioManager audioManager;
    /**
     * Set by newInstance on the instance itself, not through the arguments bundle.
     */
    SectionFragment$FLipHintType hintType;

    /**
     * The host, told when the section turns out to have nothing to show.
     */
    public interface Callback {
        void onNoContent();
    }

    /**
     * Host told when the section has nothing to show; may be null.
     */
    public Callback callback;
    /**
     * Whether the end page may follow the last page once the section is loaded and every item is
     * grouped, before the feed says it has no more.
     */
    boolean endPageEnabled;
    /**
     * Usage counter that records each page the user comes to rest on.
     */
    final String pagesViewedCounter = "sectionPagesViewed";
    /**
     * An item to flip to as soon as a page holds it.
     */
    FeedItem pendingItem;

    // Checks the grouped pages for items that appear more than once
    static boolean checkForDuplicateItems(SectionFragment fragment) {
        // Maps each item to the last page index it was seen on. With strict checks off nothing is
        // scanned and the result is false.
        Map<FeedItem, Integer> pageByItem = new ArrayMap<>();
        boolean foundDuplicate;
        if (FlipboardManager.instance.strictChecks) {
            int pageIndex = 0;
            foundDuplicate = false;
            // Ad groups are skipped but still advance pageIndex, so the page numbers named match
            // flip view positions. Example: item A on page 0 and again on page 3 gives a toast
            // naming pages 0 and 3.
            for (Group group : fragment.groups) {
                if (!(group instanceof Group$AdGroup)) {
                    for (FeedItem item : group.items) {
                        if (pageByItem.containsKey(item)) {
                            new StringBuilder("Duplicate: ").append(item.id).append("(").append(item.type)
                                    .append(") on page ").append(pageByItem.get(item)).append(" and ").append(pageIndex)
                                    .append(" while inserting page ").append(fragment.groups.size() - 1);
                            // On a duplicate, the section's own item list is also scanned for
                            // repeats.
                            Set<FeedItem> seen = new HashSet<>();
                            for (FeedItem sectionItem : fragment.section.items) {
                                if (seen.contains(sectionItem)) {
                                    new StringBuilder("Duplicate in section list: ").append(sectionItem.id);
                                }
                                seen.add(sectionItem);
                            }
                            Toaster.showError((FlipboardActivity) fragment.getActivity(),
                                    "Duplicate item on page: " + pageByItem.get(item) + " and " + pageIndex);
                            foundDuplicate = true;
                        } else {
                            new StringBuilder("Seen item id: ").append(item.id).append(" (").append(item.type)
                                    .append(") on page ").append(pageIndex);
                        }
                        pageByItem.put(item, pageIndex);
                    }
                }
                pageIndex++;
            }
        } else {
            foundDuplicate = false;
        }
        // The all-clear toast shows whenever nothing was found, including when strict checks are
        // off.
        if (!foundDuplicate) {
            Toaster.show((FlipboardActivity) fragment.getActivity(), "No duplicates detected");
        }
        return foundDuplicate;
    }

    /**
     * Builds a page without a header from the back_to_top_page layout for the given group, sharing
     * the fragment's displayed-item counter.
     */
    static RetainedStatePage createBackToTopPage(SectionFragment fragment, Context context, Group group) {
        RetainedStatePage page = new RetainedStatePage(context, group, fragment.section, fragment.navFrom);
        page.setItemDisplayedCounter(fragment.itemDisplayedCount);
        page.setShowsHeader(false);
        page.setItemView((ViewGroup) View.inflate(context, R.layout.back_to_top_page, null));
        return page;
    }

    /**
     * Clears pending flip state; the result is always null, so it can be used as an expression by
     * callbacks.
     */
    static PendingFlip clearPendingFlip(SectionFragment fragment) {
        fragment.pendingFlip = null;
        return null;
    }

    /**
     * Sets endPageShown and returns true, so a callback can mark and test in one expression.
     */
    static boolean markEndPageShown(SectionFragment fragment) {
        fragment.endPageShown = true;
        return true;
    }

    /**
     * Sets initialPageApplied and returns true, for use as an expression in the same way.
     */
    static boolean markInitialPageApplied(SectionFragment fragment) {
        fragment.initialPageApplied = true;
        return true;
    }

    public SectionFragment() {
        // A retained instance survives activity recreation with its groups, items and listeners,
        // and onCreate does not run again then; onCreateView rebuilds pages from the retained
        // groups instead.
        setRetainInstance(true);

        addingPages = new AtomicBoolean();
        audioManager = flipboardManager.getAudioManager();
    }

    @Override // View.OnLongClickListener
    public final boolean onLongClick(View v) {
        boolean consumed;
        FlippingContainer flipContainer = getFlipView();

        // Acts only when no transition runs, no flip is in progress and the activity's fragments
        // are resumed; otherwise returns false so the press falls through.
        if (!flipboardManager.isTransitionRunning() && flipContainer != null && flipContainer.getRunningFlips() <= 0) {
            FlipboardActivity activity = (FlipboardActivity) getActivity();
            if (activity != null && activity.fragmentsResumed) {
                UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general)
                        .set(UsageEvent.CommonEventData.type, UsageEvent.EventAction.long_click)
                        .set(UsageEvent.CommonEventData.section_id, section.meta.remoteid)
                        .submit();

                AlertDialog dialog;

                // In developer mode a long press on a feed item view adds a debug menu to the
                // share options; other views and other builds pass null.
                if (FlipboardManager.instance.developerMode) {
                    FlipView pager = getFlipView();
                    dialog = v instanceof FeedItemView
                            ? new DialogBuilder(getActivity()).setItems(new String[]{
                                    "JSON Explorer",
                                    "Redo page and print scores to device log",
                                    "Get score for current box",
                                    "Remeasure current page",
                                    "Pick layout",
                                    "Check duplicates"
                            }, new SectionFragment$50(this, pager, v)).builder.create() : null;
                } else {
                    dialog = null;
                }

                // The pressed item is taken from the view's tag.
                FeedItem item = (FeedItem) v.getTag();
                ItemShareOptions shareOptions = ItemShareOptions.create(section, item, "layout", dialog);

                // When no share options are made nothing is shown, yet the press still counts as
                // consumed.
                if (shareOptions != null) {
                    shareOptions.listener = new SectionFragment$1(this, v, item);
                    shareOptions.show(activity, "item_share_options");
                    activity.getContentView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
                consumed = true;
            } else {
                consumed = false;
            }
        } else {
            consumed = false;
        }

        return consumed;
    }

    public static SectionFragment newInstance(String sectionId, boolean launchedFromSamsung, boolean launchedBySstream,
                                              SectionFragment$FLipHintType hintType, int initialPageIndex, String sponsoredCampaign, String source) {
        // Packs the launch parameters into the arguments that onCreate reads.
        SectionFragment sectionFragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_launched_from_samsung", launchedFromSamsung);
        args.putBoolean("launched_by_sstream", launchedBySstream);
        args.putString("extra_section_id", sectionId);
        args.putString("extra_usage_sponsored_campaign", sponsoredCampaign);
        args.putString("source", source);
        args.putInt("extra_initial_page_index", initialPageIndex);
        sectionFragment.hintType = hintType;
        sectionFragment.setArguments(args);
        return sectionFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        // A bundle handed in through pendingBundle stands in for saved state when the system gives
        // none; it is cleared so it is used once.
        if (savedInstance == null && pendingBundle != null) {
            savedInstance = pendingBundle;
            pendingBundle = null;
        }
        super.onCreate(savedInstance);

        Bundle extras = getArguments();

        String sectionId = extras.getString("extra_section_id");
        // A missing section is handled at the end of onCreate by finishing the activity.
        section = FlipboardManager.instance.user.findSection(sectionId);
        launchedFromThirdParty = extras.getBoolean("extra_launched_from_samsung") || extras.getBoolean("launched_by_sstream");
        // The app-state listener is removed in onDestroyView and the audio listener in onDestroy.
        appStateListener = new SectionFragment$12(this);
        AppStateHelper.getInstance().addObserver(appStateListener);
        audioListener = new SectionFragment$49(this);
        audioManager.addObserver(audioListener);

        if (section != null) {
            // -1 when no initial page was asked for.
            initialPageIndex = extras.getInt("extra_initial_page_index", -1);

            // A section still carrying saved state is reset, emptied and fetched fresh, so old
            // items are not grouped.
            if (section.savedState != null) {
                section.resetState();
                section.setItems(null);
                section.fetchNew(false, null, null);
            }
            FlipboardManager.RootScreenStyle style = FlipboardManager.getRootScreenStyle();
            isTabStyle = section.isMagazine() && style == FlipboardManager.RootScreenStyle.TAB;
            // Cleared here and again when the view goes; a refresh that leaves a gap sets it back
            // to true.
            section.needsRefresh = false;
            itemDensityAtStart = section.getItemDensityOverride();

            // groups and knownItems are array-backed for indexed access, pendingItems and
            // ungroupedItems are linked lists, and sidebarGroups is copy-on-write so it can be
            // iterated while changed.
            groups = new ListWrapper<>(new ArrayList<Group>(50));
            knownItems = new ListWrapper<>(new ArrayList<FeedItem>(50));
            pendingItems = new ListWrapper<>(new LinkedList<FeedItem>());
            ungroupedItems = new ListWrapper<>(new LinkedList<FeedItem>());
            sidebarGroups = new ListWrapper<>(new CopyOnWriteArrayList<SidebarGroup>());

            // Magazines and sections set to auto-mark read mark items read as pages are flipped
            // (see markReadAtPage).
            markReadOnFlip = section.isMagazine() || section.autoMarkRead;
            isMagazineSection = section.isMagazine();

            // Works on a copy of the section's list so later changes to the section don't affect
            // the loop; a null list counts as empty.
            List<FeedItem> sectionItems = section.items;
            if (sectionItems == null) {
                sectionItems = Collections.emptyList();
            } else {
                sectionItems = new ArrayList<>(sectionItems);
            }

            // Every item becomes known, but only items with an id are offered for grouping, and
            // addUngroupedItem then drops hidden, invalid, ungroupable and duplicate ones.
            for (FeedItem item : sectionItems) {
                knownItems.add(item);
                if (item.id != null) {
                    addUngroupedItem(item);
                }
            }

            // Restoring: the saved page index is set first, then the saved groups are added in
            // order; a tab-style magazine gets a fresh tab cover group ahead of them.
            if (savedInstance != null && savedInstance.containsKey("grouped_items")) {
                setCurrentIndex(savedInstance.getInt("current_view_index"));

                ArrayList<Group> savedGroups = savedInstance.getParcelableArrayList("grouped_items");
                if (isTabStyle) {
                    tabCoverGroup = GroupFactory.createTabCoverGroup(section);
                    addGroup(tabCoverGroup);
                }
                for (Group group : savedGroups) {
                    // Invalid groups are skipped. Each valid one is added, its items leave the
                    // ungrouped list so they aren't grouped twice, and the matching sidebar group
                    // leaves the waiting sidebar groups.
                    if (!group.isValid()) {
                        Log.main.warning("Restored group is not valid, skipping");
                        continue;
                    }

                    addGroup(group);
                    removeFromUngrouped(group);

                    if (group.sidebarGroup != null) {
                        for (SidebarGroup sidebarGroup : sidebarGroups) {
                            if (sidebarGroup.samePage(group.sidebarGroup)) {
                                sidebarGroups.remove(sidebarGroup);
                                break;
                            }
                        }
                    }
                }
            }

            // Section changes reach the fragment through this listener until onDestroy removes it.
            sectionListener = new SectionFragment$23(this);
            section.addObserver(sectionListener);

            // navSource keeps the raw source for detail intents and the swipe-up hint; navFrom is
            // its usage name, with three sources renamed, e.g. "contentGuide" becomes
            // "content_guide", and others kept as they are.
            navSource = extras.getString("source");
            if (navSource != null) {
                String from = navSource;
                if ("masthead".equals(from)) {
                    from = "fast_section_switcher";
                } else if ("contentGuide".equals(from)) {
                    from = "content_guide";
                } else if ("sectionItem".equals(from)) {
                    from = "content_guide_brick";
                }
                navFrom = from;
            }
            sponsoredCampaign = extras.getString("extra_usage_sponsored_campaign");
            // Removed from the arguments after reading, so only this first read sees the campaign.
            extras.remove("extra_usage_sponsored_campaign");

            // A third-party launch overrides whatever origin the source gave.
            if (launchedFromThirdParty) {
                navFrom = "samsung_my_magazine";
            }
            // Checks for a hidden version upgrade only when checks are not suppressed and the
            // device is online.
            if (!FlipboardUtil.isUpdateCheckSuppressed() && NetworkManager.instance.isOnline()) {
                ((FlipboardActivity) getActivity()).checkHiddenVersionUpgrade();
            }

            // check to see if we should show a dialog to "Follow Flipboard on Service"
            if (flipboardManager.getAppConfig().enableFollowFlipboardOnServiceDialog) {
                // Only services with a company account user id get the follow prompt and are
                // recorded as visited.
                ConfigService service = flipboardManager.getConfigService(section.meta.service);
                if (service.flipboardCompanyAccountUserId != null) {
                    if (ItemActions.shouldPromptFollow(service)) {
                        ItemActions.showFollowDialog((FlipboardActivity) getActivity(), service);
                    }

                    // regardless of whether we prompt the user to "follow", we record that they have visited this service
                    ItemActions.markServiceVisited(service.id);
                }
            }

        } else {
            // Without a section there is nothing to show, so the host activity is closed.
            getActivity().finish();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        // The hint shows only when its test is on and the source is one of the listed hint
        // sources; clearSwipeUpHint later relies on this flag.
        swipeUpHintShown = SwipeUpHintTest.isEnabled() && navSource != null && UsageLogger.swipeUpHintSources.contains(navSource);
        if (swipeUpHintShown) {
            UsageLogger.instance.showSwipeUpHint(getActivity(), section.meta.remoteid);
        }

        // Registered with the usage logger each time the fragment becomes visible with pages.
        nanoCallback = new SectionFragment$34(this);
    }

    @Override
    public final void onBecomeVisible() {
        super.onBecomeVisible();
        // The body runs once per visible period: visibleState goes true here and back to false in
        // onSectionExit.
        if (section == null) {
            UsageTracker.reportUnwanted(UsageEvent.EventAction.unwanted, "section_null_in_being_session");
        } else if (visibleState.compareAndSet(false, true)) {
            resumeTime = SystemClock.elapsedRealtime();
            // Example: with AutomaticReloadMinimumTimeIntervalAway at 300 seconds, returning
            // 400000 ms after leaving exceeds 300000, and if fetchNew starts a fetch the progress
            // dialog shows.
            long elapsedSinceLeft = resumeTime - leaveTime;

            // Reload section if it hasn't been visible for a long time
            if (leaveTime > 0 && elapsedSinceLeft > (FlipboardManager.instance.getAppConfig().AutomaticReloadMinimumTimeIntervalAway * 1000L) &&
                    section.fetchNew(false, null, null)) {
                // fetchingNewItems tells processNewItems the result came from this fetch;
                // reloadScheduled is cleared so no "no new items" message follows it.
                showFeedFetchProgress();
                reloadScheduled = false;
                fetchingNewItems = true;
            }

            // Enter event with origin, campaign, density override and feed type; paywall status
            // and access level are added for paywall services.
            UsageEvent usageEvent = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.section)
                    .set(UsageEvent.CommonEventData.section_id, section.meta.remoteid)
                    .set(UsageEvent.CommonEventData.partner_id, section.partnerInfo.partnerId)
                    .set(UsageEvent.CommonEventData.sponsored_campaign, sponsoredCampaign)
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .set(UsageEvent.CommonEventData.item_density_override, section.getItemDensityOverride())
                    .set(UsageEvent.CommonEventData.type, section.meta.feedType)
                    .set(UsageEvent.CommonEventData.method, "self");
            if (Account.isPaywallService(section.meta.service)) {
                User user = FlipboardManager.instance.user;
                usageEvent.set(UsageEvent.CommonEventData.partner_paywall_status, user.getPaywallStatus(section.meta.service));
                usageEvent.set(UsageEvent.CommonEventData.partner_paywall_access_level, user.getPaywallAccessLevel(section.meta.service));
            }
            usageEvent.submit();

            // With pages already built, ads start from and are counted for the current page and
            // that page is told it is shown; on a first visit this happens later, as groups are
            // added.
            if (flipView != null && section.hasItems() && !groups.isEmpty()) {
                int index = flipView.getCurrentViewIndex();
                initAds(index);
                trackAdImpressions(index);

                UsageLogger.instance.registerCallback(nanoCallback);
                RetainedStatePage currentPage = (RetainedStatePage) flipView.getPageAt(flipView.getCurrentViewIndex());
                if (currentPage != null) {
                    currentPage.onPageShown();
                }
            }
        }
    }

    @Override
    public final void onVisibilityChanged(boolean isVisible) {
        if (!isVisible) {
            onSectionExit("tab");
        }
        super.onVisibilityChanged(isVisible);
    }

    final void trackProfileShown() {
        // Reports the profile view once per fragment. The type depends on whether the profile is
        // the viewer's own and whether a magazine or contributor sidebar group has items, e.g.
        // another user's profile with a nonempty magazine group gives "other_with_magazines".
        if (!profileTracked && section.isProfile()) {
            profileTracked = true;
            UsageEvent event = UsageEvent.create(UsageEvent.EventAction.show_user_profile, UsageEvent.EventCategory.section);
            event.set(UsageEvent.CommonEventData.section_id, section.meta.remoteid);
            boolean hasMagazine = false;
            if (section.sidebarGroups != null) {
                for (SidebarGroup group : section.sidebarGroups) {
                    if ((group.groupId.contains("magazine") || group.groupId.contains("contributor")) && group.getItems().size() > 0) {
                        hasMagazine = true;
                        break;
                    }
                }
            }
            String type;
            if (hasMagazine) {
                if (section.isMyProfile()) {
                    type = "self_with_magazines";
                } else {
                    type = "other_with_magazines";
                }
            } else {
                if (section.isMyProfile()) {
                    type = "self_without_magazines";
                } else {
                    type = "other_without_magazines";
                }
            }
            event.set(UsageEvent.CommonEventData.type, type);
            if (navFrom != null) {
                event.set(UsageEvent.CommonEventData.nav_from, navFrom);
            }
            event.submit();
        }
    }

    private void removeFromUngrouped(Group group) {
        // When the group's linked item was waiting, removing it is all that is done; otherwise
        // each item of the group is removed, and a list item removes the items that referred to
        // it.
        if (group.linkedItem != null && ungroupedItems.remove(group.linkedItem.item)) {
            // nothing to do
        } else {
            for (FeedItem item : group.items) {
                if (item.isType("list")) {
                    ungroupedItems.removeAll(item.referredByItems);
                } else {
                    ungroupedItems.remove(item);
                }
            }
        }
    }

    private void addUngroupedItem(FeedItem item) {
        // A preselected item is recorded even when it is then dropped as hidden.
        if (item.preselected) {
            preselectedItem = item;
        }

        if (flipboardManager.user.shouldHide(item, section.meta.remoteid)) {
            return;
        }

        // Scans every group's items and linked item; the loop doesn't stop early, so the cost
        // grows with the number of pages.
        boolean alreadyGrouped = false;
        for (Group group : groups) {
            if (group.items.contains(item)) {
                alreadyGrouped = true;
            } else if (group.linkedItem != null && group.linkedItem.item != null && group.linkedItem.item.equals(item)) {
                alreadyGrouped = true;
            }
        }

        boolean alreadyUngrouped = ungroupedItems.contains(item);
        if (alreadyUngrouped) {
            templateLog.debug("Duplicate item in ungrouped items: %s", item);
        }

        boolean isDuplicate = alreadyGrouped || alreadyUngrouped;
        if (!isDuplicate) {
            // Only new items of a groupable type that pass validation are appended; e.g. type
            // "Video" matches because it is lowered to "video".
            if (item.type != null && groupableItemTypes.contains(item.type.toLowerCase()) && ItemValidator.isValid(item)) {
                ungroupedItems.add(item);
            }
        }

        // A duplicate is sent as an unwanted event outside developer mode when reporting is on,
        // and as an exception with the counts in developer mode.
        if (isDuplicate) {
            if (!FlipboardManager.instance.developerMode && UsageTracker.isReportingEnabled()) {
                UsageTracker.reportUnwanted(UsageEvent.EventAction.unwanted, "SectionFragment_duplicate_items_detected");
            }
            if (FlipboardManager.instance.developerMode) {
                int groupSize = groups.size();
                FlipboardUtil.reportException(new IllegalStateException("Duplicates detected"), "Number of groups: " + groupSize + "\n" +
                        "Duplicate in grouped: " + alreadyGrouped + "\nDuplicate in ungrouped: " + alreadyUngrouped);
            }
        }
    }

    final void acceptInvite(Invite invite) {
        // Does nothing once the fragment has no activity; the outcome of the request goes to
        // SectionFragment$4.
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity != null) {
            UsageEvent.create(UsageEvent.EventAction.accept_contributor_invite, UsageEvent.EventCategory.general)
                    .set(UsageEvent.CommonEventData.section_id, section.meta.remoteid)
                    .set(UsageEvent.CommonEventData.magazine_id, invite.magazineTarget)
                    .submit();
            new InviteAcceptor(flipboardManager, FlipboardManager.instance.user).accept(invite.magazineTarget, invite.inviteToken,
                    new SectionFragment$4(this, activity, invite));
        }
    }

    /**
     * Must run on the main thread. refresh is false for load-more, where items should extend
     * knownItems as a prefix, and true for a refresh. knownItems is replaced with items at the end
     * in both cases. Callers put the fake-refresh items (prependedItems) at the head of the list.
     */
    final void processNewItems(List<FeedItem> items, boolean refresh) {
        // Knows no other thread; it touches the page lists and the flip view directly.
        FlipboardManager.checkMainThread("processNewItems");

        // for profiles, replace the leading group item with its items
        if (!items.isEmpty() && items.get(0) != null && items.get(0).isGroup() && section.isProfile() && !section.isProfileCover()) {
            // The list passed in is changed in place: its leading group item is removed and, when
            // it has children, they take its place at the head.
            FeedItem cover = items.remove(0);
            if (cover.items != null && !cover.items.isEmpty()) {
                items.addAll(0, cover.items);
            }
        }

        // Both fetch flags are read and cleared before anything else, so the next fetch starts
        // from clean flags.
        dismissFeedFetchProgress();
        boolean gotNewItems = fetchingNewItems;

        boolean scheduledReload = reloadScheduled;
        reloadScheduled = false;
        fetchingNewItems = false;

        if (!refresh) {
            // loading more. check that we did load more
            int j;
            block:
            {
                // Counts the shared prefix: j ends at the first index where knownItems and items
                // differ, or at the shorter length. Example: known [A, B, C] and items [A, B, C,
                // D, E] give j = 3, so D and E are new.
                for (j = 0; j < knownItems.size(); ++j) {
                    if (j >= items.size()) {
                        break;
                    }

                    // A mismatch is reported and ends the scan there, so everything from the
                    // mismatch on is offered as new.
                    if (!knownItems.get(j).equals(items.get(j))) {
                        if (FlipboardManager.instance.developerMode) {
                            ExceptionHandler.saveException(new IllegalStateException("Mismatch between known items and new items"), new CrashListener());
                        } else {
                            UsageTracker.reportUnwanted(UsageEvent.EventAction.unwanted, "SectionFragment_mismatch_in_load_more");
                        }
                        break block;
                    }
                }
            }
            if (j < items.size()) {
                List<FeedItem> newItems = items.subList(j, items.size());
                boolean wasAnyAdded = false;
                for (FeedItem item : newItems) {
                    // Items without an id, hidden by the section or that are section covers are
                    // skipped.
                    if (item.id != null && !section.isHidden(item) && !item.isSectionCover()) {
                        addUngroupedItem(item);
                        wasAnyAdded = true;
                    }
                }

                // The deferred ad insertions run once new items exist; the list is copied and
                // cleared first so a runnable that defers again is not run twice in this pass.
                if (wasAnyAdded) {
                    if (pendingRunnables != null) {
                        ArrayList<Runnable> runnables = new ArrayList<>(pendingRunnables);
                        pendingRunnables.clear();
                        for (Runnable runnable : runnables) {
                            runnable.run();
                        }
                    }

                    FlipboardManager.checkMainThread("SectionFragment:needMorePages");
                    // Three more pages are grouped when fewer than three lie past the current one.
                    // Example: 10 groups with currentIndex 7 leaves 2, so loadMorePages(3) runs;
                    // currentIndex 5 leaves 4 and only the loading state clears.
                    boolean needMorePages = flipView != null && groups.size() - 1 - currentIndex < 3;
                    if (needMorePages) {
                        loadMorePages(3, false, true);
                    } else {
                        setLoading(false);
                    }
                }
            } else {
                // Load-more with nothing new after our own fetch shows a message only in developer
                // mode.
                if (gotNewItems) {
                    if (FlipboardManager.instance.developerMode) {
                        FlipboardActivity activity = (FlipboardActivity) getActivity();
                        activity.getMessageView().showMessage(0, activity.getString(R.string.no_new_items) + " oops");
                    }
                }
            }
        } else {
            // Refreshing
            if (pendingRunnables != null) {
                // Deferred ad insertions are dropped on a refresh.
                pendingRunnables.clear();
            }

            // check if all the items are already known
            boolean allKnown = true;
            // Stops at the first item not already known.
            for (int j = 0; j < items.size() && allKnown; ++j) {
                FeedItem item = items.get(j);
                allKnown = knownItems.contains(item);
            }

            // Nothing is regrouped when the refresh returned exactly the known items: same count
            // and every item known. The non-short-circuit & evaluates both sides.
            if (!(items.size() == knownItems.size() & allKnown)) {
                if (!groups.isEmpty() && flipView != null) {
                    // On the first page the top pages can be rebuilt in place; from any other page
                    // the new items are grouped separately and a gap is left (below).
                    boolean isShowingFirstGroup = currentIndex == 0;
                    if (isShowingFirstGroup) {
                        boolean hasClock = false;

                        // A clock means the first item of the first group is an app cover;
                        // cover-stories and profile-cover sections skip the check since they
                        // rebuild anyway.
                        if (!(section.isCoverStories() || section.isProfileCover())) {
                            Group firstGroup = groups.get(0);
                            if (!firstGroup.items.isEmpty()) {
                                FeedItem firstItem = firstGroup.items.get(0);
                                hasClock = firstItem.isAppCover();
                            }
                        }

                        if (hasClock || section.isCoverStories() || section.isProfileCover()) {
                            FeedItem topItem = section.topItem;
                            // A changed top item gets a new top page; cachedFirstItem is updated
                            // inside insertTopPage.
                            if (topItem != null && !topItem.equals(cachedFirstItem)) {
                                insertTopPage();
                            }

                            FeedItem secondItem = section.secondItem;
                            // A changed second item replaces group 0 with a page holding only that
                            // item.
                            if (secondItem != null && !secondItem.equals(cachedSecondItem)) {
                                // create a group of just this item, insert it at index 0
                                cachedSecondItem = section.secondItem;
                                Group page2Group = GroupFactory.createSingleItemGroup(section, cachedSecondItem);

                                if (!groups.isEmpty()) {
                                    groups.remove(0);
                                }
                                addGroupAt(0, page2Group);
                                RetainedStatePage page = PageFactory.createPage(((FlipboardActivity) getActivity()), section, page2Group, itemDisplayedCount, this, this, navFrom);
                                page.setupSinglePage();
                                page.setScrubber(scrubber);
                                page.setIsOpenedFromThirdParty(launchedFromThirdParty);
                                page.buildLayout();
                                page.attachItems();
                                flipView.addPage(page);
                            }
                            // all other groups are removed and rebuilt
                            List<Group> extra = groups.subList(1, groups.size());
                            extra.clear();

                            while (flipView.getNumberOfPages() > 1) {
                                flipView.removePageAt(1);
                            }

                            ungroupedItems.clear();
                            for (FeedItem item : items) {
                                if (item.isSectionCover()) {
                                    continue;
                                }
                                if (item != secondItem) {
                                    addUngroupedItem(item);
                                }
                            }
                        } else {
                            // A first page with no cover or clock to rebuild falls through to the
                            // gap path.
                            isShowingFirstGroup = false;
                        }
                    }

                    if (!isShowingFirstGroup) {
                        // Gap path: a cover-stories or profile-cover first page is removed, the
                        // refreshed items go to pendingItems, and gapIndex starts at 0. addGroupAt
                        // moves it up for each group inserted at or before it, and trimGapPages
                        // removes the pages past it once the user is before it.
                        if (section.isCoverStories() || section.isProfileCover()) {
                            groups.remove(0);
                            flipView.removePageAt(0);
                        }
                        pendingItems.addAll(items);
                        ungroupedItems.clear();
                        // A refresh not started here asks for a scroll to the new items.
                        if (!gotNewItems) {
                            needsScrollTo = true;
                        }
                        gapIndex = 0;
                        hasGap = true;
                        section.needsRefresh = true;
                    }
                } else {
                    // With no pages built yet, every item is simply offered again.
                    ungroupedItems.clear();
                    for (FeedItem item : items) {
                        addUngroupedItem(item);
                    }
                }

                // Ad pages are removed and the ad manager is prepared again from the current page
                // before regrouping.
                clearAdPages();
                // The first page is kept only when every item was known and the user is on it.
                // Example: all known but a different count on page 0 gives false.
                boolean trashFirstPage = !allKnown || currentIndex != 0;
                loadMorePages(3, gotNewItems, trashFirstPage);
            }
            // A user refresh that found only known items: a changed top item still gets a new top
            // page; otherwise the user is told nothing is new and flipped to the first page.
            if (allKnown && scheduledReload) {
                FeedItem topItem = section.topItem;
                if (topItem != null && !topItem.equals(cachedFirstItem)) {
                    insertTopPage();
                } else {
                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                    if (activity != null) {
                        activity.getMessageView().showMessage(0, activity.getString(R.string.no_new_items));
                    }
                    // Back to top with nothing new still goes to the first page.
                    if (flipView != null) {
                        flipView.flipToTop();
                    }
                }
            }
        }
        // update knownItems
        knownItems.clear();
        // knownItems always ends as a copy of the items just processed, on load-more and refresh
        // alike.
        knownItems.addAll(items);
    }

    public final void onBackToTopClicked(View view) {

        // Ignored until the flip view has pages; sections set to refresh on back-to-top fetch new
        // items, others just flip to the first page.
        if (flipView == null || flipView.getFlippableViews() == null) {
            return;
        }

        if (section.refreshOnBackToTop) {
            refreshSection();
        } else {
            getFlipView().flipToTop();
        }
    }

    private void clearSwipeUpHint() {
        // Acts only when the hint was shown on entry. It dismisses the hint and lowers the stored
        // count by one, stopping at zero: a count of 2 becomes 1, and 0 stays 0.
        if (!swipeUpHintShown) {
            return;
        }
        UsageLogger logger = UsageLogger.instance;
        if (logger.swipeUpHint != null) {
            logger.swipeUpHint.dismiss();
            logger.swipeUpHint = null;
        }

        int count = flipboardManager.sharedPreferences.getInt("swipe_up_section_detail_count", 0);
        if (count != 0) {
            SharedPreferences.Editor editor = flipboardManager.sharedPreferences.edit();
            count--;
            editor.putInt("swipe_up_section_detail_count", count).commit();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Ephemeral sections save nothing. Others save their groups without ad groups and with the
        // page index moved to match.
        if (!section.isEphemeral) {
            ArrayList<Group> savedGroups = new ArrayList<>(groups);

            int currentIndex = this.currentIndex;
            // Example: groups [C0, Ad, C1, C2] with currentIndex 2 (C1): at Ad keptCount is 1, so
            // the index drops to 1, which is C1's place in the saved [C0, C1, C2].
            int keptCount = 0;
            for (Iterator<Group> iterator = savedGroups.iterator(); iterator.hasNext(); ) {
                if (iterator.next() instanceof Group$AdGroup) {
                    iterator.remove();
                    // Here keptCount counts the content groups kept so far, so it is compared against the
                    // original index. The index never drops below zero.
                    if (keptCount <= currentIndex && currentIndex > 0) {
                        currentIndex--;
                    }
                } else {
                    keptCount++;
                }
            }
            outState.putInt("current_view_index", currentIndex);
            outState.putParcelableArrayList("grouped_items", savedGroups);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both subscriptions are bound to the fragment's lifecycle and made before the
        // null-section check, so they exist even when no view is returned.
        eventBus.subject.asObservable().compose(RxLifecycle.<SectionFragmentEvent>bindFragment(this)).subscribe(new SectionFragment$5(this));
        flipboardManager.user.events.subject.asObservable().compose(RxLifecycle.<SectionFragment$UserBusMessage>bindFragment(this))
                .subscribe(new SectionFragment$6(this));

        if (section == null) {
            return null;
        }

        FlipboardManager.instance.sessionState.lastSectionId = section.meta.remoteid;

        Context context = inflater.getContext();
        // A new flip view each time the view is built; it flips horizontally only when the
        // orientation preference says "horizontal", vertical being the default.
        flipView = new SectionFlipView(context, this);
        flipView.horizontal = "horizontal".equals(flipboardManager.sharedPreferences.getString("pref_key_flip_orientation", "vertical"));
        FlipView pager = flipView;

        // One flip-event stream, bound to the fragment and delivered on the main thread, feeds
        // several filtered chains; each subscribe starts its own chain on the same flips.
        Observable flipEvents = pager.pageEvents.flips.asObservable()
                .compose(RxLifecycle.<FlipEvent>bindFragment(this))
                .observeOn(AndroidSchedulers.mainThread());
        flipEvents.filter(new SectionFragment$13(this)).doOnNext(new SectionFragment$11(this, pager)).subscribe();
        // This chain does its first step on the main thread and its last on a computation thread.
        flipEvents.filter(new SectionFragment$16(this)).doOnNext(new SectionFragment$15(this, pager)).observeOn(Schedulers.computation())
                .doOnNext(new SectionFragment$14(this)).subscribe();
        Observable markReadEvents = flipEvents.filter(new SectionFragment$20(this)).doOnNext(new SectionFragment$19(this))
                .filter(new SectionFragment$18(this, pager));
        // The delay is set in seconds and turned into milliseconds, e.g. 3 becomes 3000 ms; the
        // delayed step then runs on the main thread.
        long markReadDelay = FlipboardManager.instance.getAppConfig().MarkLastPageReadDelay * 1000L;
        markReadEvents.delay(markReadDelay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).doOnNext(new SectionFragment$17(this, pager)).subscribe();
        flipEvents.doOnNext(new SectionFragment$21(this, pager)).subscribe();
        flipView.setOnTouchListener(new SectionFragment$7(this));

        if (isTablet) {
            // Tablets only. The compose button is shown to users who can compose and kept
            // invisible, holding its space, for others.
            scrubber = (SectionScrubber) View.inflate(context, R.layout.section_scrubber, null);
            String service = section.meta.service;
            if (service != null && service.equals("nytimes")) {
                scrubber.useAlternateStyle();
            }
            FlipboardManager.checkMainThread("SectionScrubber:showCompose");
            if (User.canCompose()) {
                scrubber.composeView.setVisibility(View.VISIBLE);
            } else {
                scrubber.composeView.setVisibility(View.INVISIBLE);
            }
            this.scrubber.setScrubberListener(this);
            this.scrubber.updateAudioVisibility();
            container.addView(this.scrubber);
        }

        // A fresh view with no groups shows the loading header. Section items already present are
        // grouped into two pages; an empty section is fetched again if its last fetch is over 10
        // minutes old (600000 ms), else its cached items are loaded.
        if (groups.isEmpty()) {
            if (isTabStyle) {
                tabCoverGroup = GroupFactory.createTabCoverGroup(section);
            }

            showSectionHeader();
            setLoading(true);

            if (section.hasItems()) {
                loadMorePages(2, false, false);
            } else {
                // if the last fetch is older than 10 minutes, fetch again
                long elapsedSinceLastLoad = SystemClock.elapsedRealtime() - section.lastFetchTime;
                if (elapsedSinceLastLoad > 1000L * 60 * 10) {
                    section.fetchNew(false, null, null);
                } else {
                    section.loadCachedItems().doOnError(new SectionFragment$9(this)).subscribe(new SectionFragment$8(this));
                }
            }

            trackProfileShown();
            // The scrubber starts with one page until groups are added.
            setScrubberPages(1);
        } else {
            // state preservation was set up w/ a full set of grouped items.
            List<Group> retainedGroups = new ArrayList<>(groups);

            // need to re-create our ad pages
            List<RetainedStatePage> pages = new ArrayList<>(retainedGroups.size());
            FragmentActivity activity = getActivity();

            // Retained groups: each ad group with an asset gets its ad page rebuilt here, and each
            // content group gets a null slot for the restore step to fill.
            for (int index = 0; index < retainedGroups.size(); ++index) {
                Group group = retainedGroups.get(index);
                if (group instanceof Group$AdGroup) {
                    AdResult adResult = ((Group$AdGroup) group).adResult;
                    if (adResult.asset != null) {
                        RetainedStatePage page = new AdPage(activity, group, section, navFrom, adResult.ad);
                        AdItemView adItemView = (AdItemView) View.inflate(activity, R.layout.item_ad, null);
                        adItemView.setAd(adResult, ClipboardHelper.getScreenWidth(), ClipboardHelper.getUsableScreenHeight(activity));
                        page.setItemView(adItemView);
                        page.isAdPage = true;
                        pages.add(page);
                    }
                } else {
                    pages.add(null);
                }
            }

            // The rest of the restore waits until the section is ready, then runs in
            // SectionFragment$10 with these pages and groups.
            section.prepareRestore().subscribe(new SectionFragment$10(this, pages, retainedGroups));
        }

        return flipView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The scrubber is raised above the pages and hidden while an ad page is current.
        if (isTablet) {
            scrubber.bringToFront();
            if (flipView.getPageAt(flipView.getCurrentViewIndex()) instanceof AdPage) {
                scrubber.setVisibility(View.INVISIBLE);
            } else {
                flipView.getPageAt(flipView.getCurrentViewIndex());
                scrubber.setVisibility(View.VISIBLE);
            }
        }

        // if preselectedItem we should jump to details
        if (preselectedItem != null) {
            // A preselected item opens in detail once: the full detail activity when it has a
            // magazine URL and metering grants some access, otherwise the variant that stays on
            // rotation; it is cleared afterwards.
            MeteringHelper$AccessType meterResult = MeteringHelper.getAccessType(getActivity(), preselectedItem);
            boolean useDetail = preselectedItem.sourceMagazineURL != null && meterResult != MeteringHelper$AccessType.NONE;
            Class detailClass = useDetail ? DetailActivity.class : DetailActivityStayOnRotation.class;
            Intent detailViewIntent = new Intent(getActivity(), detailClass);
            detailViewIntent.putExtra("source", navSource != null ? navSource : "layout");
            if (adManager != null) {
                detailViewIntent.putExtra("pages_since_last_ad", adManager.pagesSinceLastAd);
            }
            detailViewIntent.putExtra("extra_item_ids", new String[]{preselectedItem.id});
            clearSwipeUpHint();
            startDetail(detailViewIntent, preselectedItem, null);
            preselectedItem = null;
        }
    }

    @Override
    public final void onDestroyView() {
        AppStateHelper.getInstance().removeObserver(appStateListener);

        // The flip count is summed before flipView is dropped, since onSectionExit may run later
        // and then only sees the flipCount field.
        if (flipView != null) {
            flipView.setOnTouchListener(null);
            flipCount += flipView.flipCount;
            flipView = null;
        }
        if (adManager != null && adManagerListener != null) {
            adManager.removeObserver(adManagerListener);
            adManagerListener = null;
        }
        if (section != null) {
            section.needsRefresh = false;
            // The viewed time uses elapsed realtime and is stored per section under "last_viewed_"
            // followed by the section's remote id.
            section.lastViewedTime = SystemClock.elapsedRealtime();
            flipboardManager.sharedPreferences.edit().putLong("last_viewed_" + section.meta.remoteid, section.lastViewedTime).apply();
        }
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Removes the section, audio and ad listeners, resets the ad manager, detaches the
        // scrubber, and reports the exit if the fragment is still counted as visible.
        if (section != null && sectionListener != null) {
            section.removeObserver(sectionListener);
        }

        if (audioManager != null && audioListener != null) {
            audioManager.removeObserver(audioListener);
        }

        if (adManager != null) {
            if (adManagerListener != null) {
                adManager.removeObserver(adManagerListener);
                adManagerListener = null;
            }
            adManager.reset(-1, false);
        }

        if (scrubber != null) {
            scrubber.setScrubberListener(null);
        }

        onSectionExit(null);
    }

    public final void onSectionExit(String newNavFrom) {
        // Reports the visit once: visibleState must go from true to false, so a tab change
        // followed by destroy reports only at the tab change.
        if (visibleState.compareAndSet(true, false)) {
            leaveTime = SystemClock.elapsedRealtime();
            pauseTimer();
            // Layout time is time since becoming visible minus paused time. Example: visible at
            // 1000 ms, paused at 5000, resumed at 8000, left at 10000 gives 3000 paused and 6000
            // layout time.
            long timeSpentLayout = leaveTime - resumeTime - totalPausedTime;
            totalPausedTime = 0;
            if (flipView != null) {
                flipCount += flipView.flipCount;
                flipView.flipCount = 0;
            }

            // flip_count is sent as one more than the flips counted.
            UsageEvent usageEvent = UsageEvent.create(UsageEvent.EventAction.viewed, UsageEvent.EventCategory.section)
                    .set(UsageEvent.CommonEventData.section_id, section.meta.remoteid)
                    .set(UsageEvent.CommonEventData.partner_id, section.partnerInfo.partnerId)
                    .set(UsageEvent.CommonEventData.item_density_override, section.getItemDensityOverride())
                    .set(UsageEvent.CommonEventData.sponsored_campaign, sponsoredCampaign)
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .set(UsageEvent.CommonEventData.type, section.meta.feedType)
                    .set(UsageEvent.CommonEventData.layout_time_spent, timeSpentLayout)
                    .set(UsageEvent.CommonEventData.tap_count, tapCount)
                    .set(UsageEvent.CommonEventData.number_items, itemDisplayedCount.get())
                    .set(UsageEvent.CommonEventData.flip_count, flipCount + 1)
                    .set(UsageEvent.CommonEventData.method, "self");
            // Counters start again from zero for the next visit.
            tapCount = 0;
            itemDisplayedCount.set(0);
            flipCount = 0;

            long timeSpent = timeSpentLayout + activeTimeMillis;
            // A total over twelve hours (INTERVAL_HALF_DAY) or below zero is left out of the event
            // and reported as unwanted instead.
            if (timeSpent > AlarmManager.INTERVAL_HALF_DAY || timeSpent < 0) {
                Log.main.warning("time_spent in section is too high/low to be accurate");
                UsageTracker.reportUnwanted(UsageEvent.EventAction.unwanted, "invalid_time_spent_in_section");
            } else {
                usageEvent.set(UsageEvent.CommonEventData.time_spent, timeSpent);
            }
            activeTimeMillis = 0;
            if (Account.isPaywallService(section.meta.service)) {
                User user = FlipboardManager.instance.user;
                usageEvent.set(UsageEvent.CommonEventData.partner_paywall_status, user.getPaywallStatus(section.meta.service));
                usageEvent.set(UsageEvent.CommonEventData.partner_paywall_access_level, user.getPaywallAccessLevel(section.meta.service));
            }
            usageEvent.submit();

            // The reason passed in becomes the origin of the next enter event; destroy passes
            // null.
            navFrom = newNavFrom;
        }
    }

    private void pauseTimer() {
        // pauseStartTime of 0 means no pause is open; otherwise the time since it began is added
        // and the pause closed.
        if (pauseStartTime > 0) {
            totalPausedTime += SystemClock.elapsedRealtime() - pauseStartTime;
            pauseStartTime = 0;
        }
    }

    @Override
    public final void onPause() {
        // Pauses count only while the section is visible.
        if (visibleState.get()) {
            pauseStartTime = SystemClock.elapsedRealtime();
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        // Paused time is settled before the fragment resumes.
        pauseTimer();
        super.onResume();

        Activity activity = getActivity();
        if (section != null) {
            User user = flipboardManager.user;
            // The section may have been removed meanwhile; if it is in neither the user's sections
            // nor the transient ones, the activity closes.
            boolean userHasSection = user.sections.contains(section) || user.transientSections.contains(section);

            if (!userHasSection && activity != null) {
                activity.finish();
            }
        }
    }

    public static void showContributorHint(FlipboardActivity activity, Intent intent) {
        // Shows the hint once: the extra is removed afterwards, so a second call with the same
        // intent does nothing. The magazine name falls back to the contributor magazines title.
        if (intent.getBooleanExtra("show_contributor_hint", false)) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            Resources res = activity.getResources();
            String titleString = res.getString(R.string.accept_invite_flip_button_hint_message);
            Bundle extras = intent.getExtras();
            String magazineName = extras.getString("show_contributor_hint_magazine_name",
                    activity.getString(R.string.contributor_magazines_title));
            titleString = Format.format(titleString, magazineName);
            dialog.message = titleString;
            dialog.setPositiveButton(R.string.ok_button);
            dialog.show(activity.getSupportFragmentManager(), "contribute_hint");
            intent.removeExtra("show_contributor_hint");
        }
    }

    public static void showNewMagazineHint(FlipboardActivity activity, Intent intent) {
        // Shown once per intent in the same way, its message being two strings separated by a
        // blank line.
        if (intent.getBooleanExtra("show_new_magazine_education", false)) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.message = Format.format("%s\n\n%s",
                    activity.getString(R.string.group_mag_edu_flip_hint_text1),
                    activity.getString(R.string.group_mag_edu_flip_hint_text2));

            dialog.setPositiveButton(R.string.ok_button);
            dialog.show(activity.getSupportFragmentManager(), "new_magazine_hint");
            intent.removeExtra("show_new_magazine_education");
        }
    }

    @Override // View.OnClickListener
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void onClick(View v) {
        // Taps are ignored during transitions and while a dialog shows.
        if (FlipboardManager.instance.isTransitionRunning() || v == null || FlipboardManager.instance.isDialogShowing()) {
            return;
        }

        FeedItem item = (FeedItem) v.getTag();
        // Section covers do nothing on tap.
        if (item == null || item.isSectionCover()) {
            return;
        }
        UsageLogger.instance.logEvent("nanoTappedItem");

        // For an ad whose item is a group, the tapped item's own click values are tracked;
        // otherwise those of the ad.
        if (null != item.flintAd) {
            if (item.flintAd.item.isGroup()) {
                FLAdManager.trackClick(item.clickValue, item.clickTrackingUrls);
            } else {
                FLAdManager.trackClick(item.flintAd.click_value, item.flintAd.click_tracking_urls);
            }
        }

        // Sections with a remote id open as sections, albums open as albums, and everything else
        // goes through openItem.
        if (item.isSection() && item.section != null && item.section.remoteid != null) {
            ActivityNavigator.openSection((FlipboardActivity) getActivity(), new Section(item.getDetailSectionLink()), "layout");
        } else if (item.isAlbum()) {
            ItemActions.openAlbum(item, (FlipboardActivity) getActivity(), "item-album");
        } else {
            openItem(item, v, false);
        }
    }

    /**
     * useNavSource matters only on the phone single-item path, where it lets the detail intent
     * report navSource instead of "layout".
     */
    private void openItem(FeedItem item, View v, boolean useNavSource) {
        boolean useDetail;

        // Status items open a status detail on tablets and the status screen on phones.
        if (item.isStatus()) {
            if (FlipboardApplication.instance.isTablet) {
                FeedItem primary = v != null ? (FeedItem) v.getTag() : item.getPrimaryItem();
                ItemActions.showStatusDetail((FlipboardActivity) getActivity(), section, primary, item, "layout_item");
            } else {
                ItemActions.openStatus(item, section, (FlipboardActivity) getActivity(), "layout_item");
            }
        } else {
            Intent detailViewIntent;
            boolean detailToDetailOnPhone = FlipboardManager.instance.sharedPreferences.getBoolean("detail_to_detail_on_phone", false);
            // Tablets, or phones with the detail-to-detail preference, open a detail activity that
            // can page through every openable item on the fragment's pages, in page order.
            if (detailToDetailOnPhone || FlipboardApplication.instance.isTablet) {
                detailViewIntent = new Intent(getActivity(), DetailActivity.class);

                ArrayList<String> ids = new ArrayList<>();
                int groupIndex = 0;
                for (Group group : groups) {
                    List<FeedItem> items = group.items;
                    for (FeedItem itemCursor : items) {
                        // Untyped items, app covers, sections and statuses are left out of the
                        // list.
                        if (itemCursor.type == null || itemCursor.isAppCover() || itemCursor.isSection() || itemCursor.isStatus()) {
                            continue;
                        }
                        // An album adds the ids of its first sub-items, as many as its template
                        // shows, read from the first item view of the page at the same index as
                        // the group. Example: a template of 4 and an album of 6 items adds 4 ids.
                        if (itemCursor.isAlbum()) {
                            FlipView pager = getFlipView();
                            if (pager != null) {
                                RetainedStatePage groupPage = (RetainedStatePage) pager.getPageAt(groupIndex);
                                if (groupPage != null) {
                                    View itemView = groupPage.itemViews.get(0);
                                    if (itemView instanceof AlbumItemView) {
                                        SectionPageTemplate albumTemplate = ((AlbumItemView) itemView).getAlbumTemplate();
                                        if (albumTemplate != null && itemCursor.items != null) {
                                            int numberOfItems = Math.min(albumTemplate.getNumberOfItems(), itemCursor.items.size());
                                            for (int curIndex = 0; curIndex < numberOfItems; curIndex++) {
                                                ids.add(itemCursor.items.get(curIndex).id);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (itemCursor.id != null) {
                            ids.add(itemCursor.id);
                        } else {
                            // An item without an id adds the ids of the items that referred to it.
                            if (itemCursor.referredByItems != null) {
                                for (FeedItem referrer : itemCursor.referredByItems) {
                                    ids.add(referrer.id);
                                }
                            }
                        }
                    }
                    groupIndex++;
                }
                String[] idsArray = new String[ids.size()];
                ids.toArray(idsArray);
                detailViewIntent.putExtra("source", "layout");
                detailViewIntent.putExtra("extra_item_ids", idsArray);
                detailViewIntent.putExtra("sid", section.meta.remoteid);
            } else {
                // On phones a video plays straight away with no detail screen and counts as a tap.
                if (item.isVideo()) {
                    VideoUtil.playVideo(getActivity(), item, section.meta.remoteid, true);
                    tapCount++;
                    detailViewIntent = null;
                } else {
                    MeteringHelper$AccessType meterResult = MeteringHelper.getAccessType(getActivity(), item);
                    // The full detail activity is used only for items from a magazine URL with
                    // some metered access; the URL is then made secure before the intent is built.
                    useDetail = item.sourceMagazineURL != null && meterResult != MeteringHelper$AccessType.NONE;

                    if (item.sourceMagazineURL != null) {
                        item.sourceMagazineURL = FlipboardUtil.toSecureUrl(item.sourceMagazineURL, false);
                    }

                    Class detailClass = useDetail ? DetailActivity.class : DetailActivityStayOnRotation.class;
                    detailViewIntent = new Intent(getActivity(), detailClass);
                    detailViewIntent.putExtra("source", useNavSource && navSource != null ? navSource : "layout");
                    detailViewIntent.putExtra("sid", section.meta.remoteid);
                    clearSwipeUpHint();
                }
            }

            if (detailViewIntent != null) {
                // The ad manager's page count rides along so the detail screen can continue it and
                // hand it back.
                if (adManager != null) {
                    detailViewIntent.putExtra("pages_since_last_ad", adManager.pagesSinceLastAd);
                }
                startDetail(detailViewIntent, item, v);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startDetail(Intent detailViewIntent, FeedItem item, View v) {
        // Request code 20034 brings the result back to onActivityResult, which flips to the page
        // of the item the user ended on. Tablets on API 16 or later with a source view scale the
        // detail up from that view; image items otherwise fade in. Each call counts a tap.
        ItemTracker.trackItemOpened(item);

        detailViewIntent.putExtra("sid", section.meta.remoteid);
        detailViewIntent.putExtra("extra_current_item", item.id);
        detailViewIntent.putExtra("extra_opened_from_section_fragment", true);
        if (FlipboardApplication.instance.isTablet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && v != null) {
            Bundle opt = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
            getActivity().startActivityForResult(detailViewIntent, 20034, opt);
        } else {
            getActivity().startActivityForResult(detailViewIntent, 20034);
            if (item.isImage()) {
                getActivity().overridePendingTransition(R.anim.fade_in, 0);
            }
        }
        tapCount++;
    }

    /**
     * Prefetches the primary items of up to six groups from startingAt, plus the items they refer
     * to. Example: startingAt 4 with 7 groups covers groups 4 to 6; a negative start begins at 0
     * but still stops at startingAt + 6.
     */
    static void prefetchPages(int startingAt, List<Group> groups) {

        List<FeedItem> allItemsToPrefetch = new LinkedList<>();
        for (int i = Math.max(0, startingAt), limit = Math.min(groups.size(), startingAt + 6); i < limit; i++) {
            Group group = groups.get(i);
            for (FeedItem curItem : group.items) {
                allItemsToPrefetch.add(curItem);
                if (curItem.refersTo != null) {
                    allItemsToPrefetch.add(curItem.refersTo);
                }
            }
        }

        if (allItemsToPrefetch.size() != 0) {
            List<FeedItem> preItems = new ArrayList<>(3);

            for (FeedItem item : allItemsToPrefetch) {
                preItems.add(item.getPrimaryItem());
            }

            FlipboardManager.instance.prefetchItems(preItems);
        }
    }

    final void setCurrentIndex(int index) {
        // Must run on the main thread, because trimming may remove pages.
        FlipboardManager.checkMainThread("SectionFragment:setCurrentViewIndex");
        currentIndex = index;
        trimGapPages();
    }

    /// Removes the pages after a gap once the user is before it.
    final void trimGapPages() {
        FlipboardManager.checkMainThread("SectionFragment:tryNukeOldPages");
        List<FeedItem> sectionItems = section.items;
        // Trims only when the section has items, a gap exists, the user is before it and no flip
        // is running.
        if (sectionItems != null && hasGap && gapIndex > currentIndex && flipView.getRunningFlips() == 0) {
            int pagesToNuke = groups.size() - gapIndex;

            hideSectionHeader();
            // Removes pages and groups from the end until gapIndex remain. Example: 12 groups with
            // gapIndex 5 removes 7 pairs. If pages run out first, the mismatch is reported and a
            // section activity restarts the section.
            while (groups.size() > gapIndex) {
                if (flipView.getNumberOfPages() > 0) {
                    flipView.removePageAt(flipView.getNumberOfPages() - 1);
                    groups.remove(groups.size() - 1);
                } else {
                    UsageTracker.reportUnwanted(UsageEvent.EventAction.unwanted, "fewer_flippable_views_than_groups_when_nuking");
                    if (getActivity() instanceof SectionActivity) {
                        ((SectionActivity) getActivity()).restartSection(section.meta.remoteid, "reset");
                    }
                    return;
                }
            }

            checkViewGroupSizes("nuking");

            hasGap = false;
            gapIndex = 0;
            // The end page went with them; it is added again after the last items.
            endPageShown = false;

            // The remaining items are fed back as a load-more, led by any fake-refresh items, so
            // the items beyond the known prefix are offered for grouping.
            List<FeedItem> knownItems = new ArrayList<>();

            if (prependedItems != null) {
                knownItems.addAll(prependedItems);
            }

            knownItems.addAll(sectionItems);
            processNewItems(knownItems, false);

            section.needsRefresh = false;
            // Groups more pages at once when items wait; otherwise asks the section for more.
            if (!ungroupedItems.isEmpty()) {
                loadMorePages(3, false, true);
            } else {
                section.fetchMore(false, null, null);
            }
        }
    }

    final void checkViewGroupSizes(String afterWhat) {
        // Pages and groups must match one to one. A mismatch saves an exception each time under
        // strict checks, and otherwise sends one unwanted report per fragment.
        if (flipView.getNumberOfPages() != groups.size()) {
            if (!sizeMismatchReported) {
                if (FlipboardManager.instance.strictChecks) {
                    Exception exc = new IllegalStateException("Size mismatch: Views are " + flipView.getNumberOfPages()
                            + " and Groups are " + groups.size() + " after " + afterWhat);
                    exc.fillInStackTrace();
                    ExceptionHandler.saveException(exc, new CrashListener());
                } else {
                    UsageTracker.reportUnwanted(UsageEvent.EventAction.unwanted, "different_number_of_views_than_groups_after_" + afterWhat);
                    sizeMismatchReported = true;
                }
            }
        }
    }

    /**
     * Marks the readable items on page "pageNumber" as read, if it is a valid page.
     *
     * @param pageNumber The page index of the page to mark read.
     * @param groups     All Groups for the current Section.
     */
    public final void markReadAtPage(int pageNumber, List<Group> groups) {
        // Only readable, unread items and the page's linked item are marked; the final call with
        // null is made whenever marking on flip is on, even for a page out of range.
        if (markReadOnFlip) {
            FlipView localPager = flipView;
            if (pageNumber >= 0 && pageNumber < groups.size() && localPager != null) {
                for (FeedItem item : groups.get(pageNumber).items) {
                    if (item.canRead && !item.isRead) {
                        FlipboardManager.instance.markItemRead(section, item);
                    }
                }

                Group mainGroup = groups.get(pageNumber);
                FeedItem linkedItem = mainGroup.linkedItem == null ? null : mainGroup.linkedItem.item;

                if (linkedItem != null && linkedItem.canRead && !linkedItem.isRead) {
                    FlipboardManager.instance.markItemRead(section, linkedItem);
                }
            }

            FlipboardManager.instance.markItemRead(section, null);
        }
    }

    /**
     * Groups the pending or ungrouped items into new pages and adds them to the flip view.
     */
    final void loadMorePages(int numPages, boolean gotNewItems, boolean doAllItems) {
        // Must run on the main thread and does nothing once the fragment has no activity or is
        // detached.
        FlipboardManager.checkMainThread("SectionFragment:addPages");
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity == null || detached) {
            return;
        }

        // Only one grouping pass runs at a time. A call that loses the race runs once the pass
        // (or an ad page's insertion) ends (runQueuedPages), so items that came meanwhile, such as
        // a refresh's, get pages too.
        // Every early return below must reset the flag.
        if (!addingPages.compareAndSet(false, true)) {
            // Example: while a pass runs, calls for 2 and then 3 pages, with new items only on the
            // second, queue 3 pages with new items set; only the first queued call posts the 100
            // ms retry.
            if (queuedPages == 0) {
                flipboardManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runQueuedPages();
                    }
                }, 100);
            }
            queuedPages = Math.max(queuedPages, numPages);
            queuedNewItems |= gotNewItems;
            queuedAllItems |= doAllItems;
            return;
        }

        // Pending refresh items come before ungrouped ones and are grouped with no previous
        // groups; ungrouped items are grouped after a copy of the current groups.
        boolean provideAll = !pendingItems.isEmpty();
        List<FeedItem> items;
        ArrayList<Group> prevGroups;

        if (provideAll) {
            // pull from pendingItems
            items = pendingItems;
            prevGroups = new ArrayList<>();
        } else {
            // pull from ungroupedItems
            items = ungroupedItems;
            prevGroups = new ArrayList<>(groups);
        }

        // Nothing to group: the section may fetch more, and the flag is released.
        if (items.isEmpty()) {
            loadMoreIfNeeded();
            addingPages.set(false);
            return;
        }

        // When the only item left to group is the preselected one, it is opened straight away and
        // this activity finishes.
        if (preselectedItem != null && items.size() == 1) {
            openItem(preselectedItem, null, true);
            addingPages.set(false);
            activity.finish();
            return;
        }
        preselectedItem = null;

        // Snapshots of the items and sidebar groups go to the background step, so changes here
        // during the pass don't reach it.
        ArrayList<FeedItem> finalItems = new ArrayList<>(items);
        ArrayList<SidebarGroup> sidebarGroups = new ArrayList<>(this.sidebarGroups);
        // Grouping runs off the main thread in SectionFragment$31; the later steps run on the main
        // thread, one emission per group and provider pair after the groupPairSubject step, and
        // the chain ends when the fragment's lifecycle does.
        Observable.just(items)
                .compose(RxLifecycle.bindFragment(this))
                .subscribeOn(Schedulers.computation())
                .doOnError(new SectionFragment$32(this))
                .map(new SectionFragment$31(this, numPages, prevGroups, finalItems, provideAll, sidebarGroups))
                .subscribeOn(FlipboardManager.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new SectionFragment$30(this, activity))
                .doOnNext(new SectionFragment$29(this, provideAll))
                .flatMap(groupPairSubject)
                .map(new SectionFragment$28(this))
                .doOnNext(new SectionFragment$27(this))
                .map(new SectionFragment$26(this))
                .doOnNext(new SectionFragment$25(this, items))
                .doOnCompleted(new SectionFragment$24(this, gotNewItems, doAllItems, activity))
                .subscribe(new SectionFragment$22(this));
    }

    /**
     * The loadMorePages calls that came while a grouping pass ran, merged: the most pages asked
     * for, and whether any came with new items (which jump to the first page).
     */
    int queuedPages;
    boolean queuedNewItems;
    boolean queuedAllItems;

    final void runQueuedPages() {
        // Retries every 100 ms while a pass or ad insertion holds addingPages, then clears the
        // queue before calling loadMorePages, so that call may queue again.
        if (queuedPages > 0) {
            if (addingPages.get()) {
                // Pages (or an ad page) are still being added: look again shortly.
                flipboardManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runQueuedPages();
                    }
                }, 100);
                return;
            }
            int numPages = queuedPages;
            boolean gotNewItems = queuedNewItems;
            boolean doAllItems = queuedAllItems;
            queuedPages = 0;
            queuedNewItems = queuedAllItems = false;
            loadMorePages(numPages, gotNewItems, doAllItems);
        }
    }

    final void loadMoreIfNeeded() {
        int minUngroupedToTriggerLoad = 20;
        // Fetches more when fewer than 20 items wait ungrouped, the feed may have more and the
        // section has items; loading shows only if fetchMore starts a fetch. Example: 12 waiting
        // items and noMoreItems false start a fetch.
        if (ungroupedItems.size() < minUngroupedToTriggerLoad && !section.noMoreItems && (section.hasItems()) && section.fetchMore(false, null, null)) {
            setLoading(true);
        }
    }

    final void addGroup(Group group) {
        addGroupAt(groups.size(), group);
    }

    final void addGroupAt(int index, Group group) {
        FlipboardManager.checkMainThread("addGroup with index");
        groups.add(index, group);
        // Inserting at or before gapIndex moves it up, keeping it on the first old page. Example:
        // gapIndex 5 with an insert at 3 or at 5 gives 6; an insert at 6 leaves 5.
        if (hasGap && index <= gapIndex) {
            gapIndex++;
        }
        // The first group added while the loading header shows removes it and, when no ad manager
        // exists yet, starts ads from the current page and counts an impression for the new
        // group's index.
        if (hasOverlay) {
            hideSectionHeader();

            if (adManager == null && section.hasItems()) {
                int startIndex = flipView != null ? flipView.getCurrentViewIndex() : 0;
                initAds(startIndex);

                trackAdImpressions(index);
            }
        }
    }

    final FlipView getFlipView() {
        // The fragment's view is the flip view itself; null before the view exists and after it is
        // gone.
        View view = getView();
        if (view != null) {
            return (FlipView) view;
        }
        return null;
    }

    @Override
    public final void onScrubberPositionChanged(int index) {
        // Scrubbing never lands on an ad page; the rest of the update is posted to the UI thread.
        if (flipView != null && !(flipView.getPageAt(index) instanceof AdPage)) {
            flipView.setCurrentViewIndex(index);
        }

        flipboardManager.postOnUiThread(new SectionFragment$33(this, index));
    }

    @Override
    public final void onScrubberReleased() {
        if (flipView != null) {
            setScrubberPosition(flipView.getCurrentViewIndex());
            setCurrentIndex(flipView.getCurrentViewIndex());
            flipView.refreshPages();

            // Example: with 20 pages, releasing at index 17 or later groups three more.
            if (flipView.getCurrentViewIndex() >= flipView.getNumberOfPages() - 3) {
                loadMorePages(3, false, true);
            }

            if (adManager != null) {
                trackAdImpressions(currentIndex);
            }
        }
    }

    public final void onLeftScrubberLabelClicked() {
        FlipView pager = getFlipView();
        if (pager != null) {
            pager.flipToTop();
            SectionScrubber scrubber = this.scrubber;
            if (scrubber != null) {
                // The scrubber is updated only when the flip to the first page completes.
                pager.getRenderer().addCompletionListener(new SectionFragment$35(this, scrubber));
            }
        }
    }

    public final void onRightScrubberLabelClicked() {
        FlipView pager = getFlipView();

        if (pager != null) {
            int index = pager.flipToEnd();
            SectionScrubber scrubber = this.scrubber;
            if (scrubber != null) {
                // flipToEnd gives the target index, which the completion listener applies to the
                // scrubber.
                pager.getRenderer().addCompletionListener(new SectionFragment$36(this, scrubber, index));
            }
        }
    }

    final int getViewWidth() {
        int viewWidth = 0;
        if (flipView != null) {
            viewWidth = flipView.getWidth();
        }
        // Falls back to the screen size while the view is absent or not yet laid out (width 0).
        return (viewWidth == 0 ? ClipboardHelper.getScreenWidth() : viewWidth);
    }

    final int getViewHeight() {
        int viewHeight = 0;
        if (flipView != null) {
            viewHeight = flipView.getHeight();
        }
        // Same fallback for the height.
        return (viewHeight == 0 ? ClipboardHelper.getScreenHeight() : viewHeight);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        SectionFlipView flipPager = (SectionFlipView) this.flipView;
        switch (item.getItemId()) {
            // The scrubber is hidden while the content drawer opens.
            case R.id.section_open_content_drawer:
                ContentDrawerTabletActivity.open(getActivity(), null);
                handled = true;
                if (scrubber != null) {
                    scrubber.setVisibility(View.INVISIBLE);
                }
                break;

            // The compose screen's result comes back under request 20036.
            case R.id.menu_flip_compose: {
                EventFactory.create("flip_compose").submit();

                FlipboardActivity activity = (FlipboardActivity) getActivity();
                FeedSectionLink profileLink = section.meta.profileSectionLink;
                String sectionRemoteId = section.meta.remoteid;
                Intent intent = new Intent(activity, FlipComposeActivity.class);
                intent.putExtra("remoteId", sectionRemoteId);
                intent.putExtra("sectionLink", profileLink.sourceURL);
                activity.startActivityForResult(intent, 20036);
                handled = true;
            }
            break;

            case R.id.section_to_top:
                flipPager.flipToTop();
                if (adManager != null) {
                    int markIndex = flipPager.getCurrentViewIndex();
                    // With ads running, the page reached is handed to SectionFragment$37 on the UI
                    // thread.
                    flipboardManager.postOnUiThread(new SectionFragment$37(this, markIndex));
                }
                handled = true;
                break;

            case R.id.section_flip_into: {
                FlipboardActivity flipboardActivity = (FlipboardActivity) getActivity();
                AuthorizationService.share(flipboardActivity, section.meta.remoteid, section.getTitle(), section.meta.getImage(), false)
                        .doOnNext(new SectionFragment$38(this, flipboardActivity)).subscribe(new NoOpObserver());
                handled = true;
                break;
            }

            case R.id.section_open_search: {
                UsageLogger.instance.logEvent("nanoSearchButtonTapped");
                // Tablets open a search screen; phones search only in developer mode.
                if (FlipboardApplication.instance.isTablet) {
                    Intent searchIntent = new Intent(getActivity(), SearchTabletActivity.class);
                    getActivity().startActivity(searchIntent);
                } else if (FlipboardManager.instance.developerMode) {
                    SectionActivity activity = (SectionActivity) getActivity();
                    activity.showSearch();
                }

                handled = true;
                break;
            }

            case R.id.section_edit_magazine:
                // No intent means the magazine can't be edited, and an error dialog shows instead.
                Intent editIntent = MagazinePreferencesActivity.createIntent(section, (FlipboardActivity) getActivity());
                if (editIntent != null) {
                    startActivityForResult(editIntent, 20983);
                } else {
                    ErrorDialogs.show((FlipboardActivity) getActivity(), getString(R.string.generic_social_error_message_generic),
                            null, false);
                }
                handled = true;
                break;

            case R.id.section_mute_user: {
                // The author to mute is built as a status item from the profile link of the
                // section.
                FeedItem authorItem = new FeedItem();
                authorItem.type = "status";
                FeedSectionLink profileLink = section.meta.profileSectionLink;
                authorItem.authorDisplayName = profileLink.title;
                authorItem.userid = profileLink.userID;
                authorItem.authorUsername = profileLink.username;
                authorItem.service = "flipboard";
                ItemActions.muteAuthor((FlipboardActivity) getActivity(), null, authorItem, null);
                handled = true;
                break;
            }
            case R.id.section_block_user_toggle: {
                // Blocks or unblocks by the section's user id on the background scheduler, with
                // results on the main thread; nothing is sent until the response is subscribed.
                Observable response = (section.isBlockingAuthor()
                        ? AuthorizationService.client().unblock(Collections.singletonList(section.meta.userid), "flipboard")
                        : AuthorizationService.client().block(Collections.singletonList(section.meta.userid), "flipboard"))
                        .subscribeOn(FlipboardManager.backgroundScheduler)
                        .compose(RxLifecycle.bindFragment(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnCompleted(new SectionFragment$44(this))
                        .doOnError(new SectionFragment$43(this));

                // Confirm with a dialog only when blocking
                if (section.isBlockingAuthor()) {
                    // Already blocking: the unblock is sent at once; otherwise it waits for the
                    // user to confirm in SectionFragment$46.
                    response.subscribe(new NoOpObserver());
                } else {
                    ItemActions.confirmBlockUser((FlipboardActivity) getActivity(), section, new SectionFragment$46(this, response));
                }
                handled = true;
                break;
            }

            case R.id.section_remove_self_as_contributor:
                removeSelfAsContributor();
                handled = true;
                break;

            case R.id.section_reset_cover_magazine:
                MagazineCoverUtil.resetCover(section, null, new SectionFragment$40(this));
                handled = true;
                break;

            case R.id.section_open_compose:
                startActivity(new Intent(getActivity(), ComposeActivity.class).putExtra("extra_section_id", section.meta.remoteid));
                handled = true;
                break;

            case R.id.section_shopping_cart: {
                String url = section.meta.ecommerceCheckoutURL;
                if (url != null) {
                    FlipboardUtil.openUrl(getActivity(), url);
                }
                UsageEvent.create(UsageEvent.EventAction.view_cart, UsageEvent.EventCategory.general)
                        .set(UsageEvent.CommonEventData.item_partner_id, section.partnerInfo.partnerId)
                        .submit();
                handled = true;
            }
            break;
            case R.id.section_share_section: {
                AuthorizationService.share((FlipboardActivity) getActivity(),
                        section.meta.remoteid, section.getTitle(), section.meta.getImage(), false)
                        .doOnNext(new SectionFragment$39(this)).compose(RxLifecycle.bindFragment(this)).subscribe(new NoOpObserver());
                handled = true;
                break;
            }

            case R.id.section_sync_offline:
                OfflineSyncTask syncer = new OfflineSyncTask((FlipboardActivity) getActivity(),
                        Collections.singletonList(section));
                syncer.start();
                handled = true;
                break;

            case R.id.section_item_prominence_override:
                Intent intent = new Intent(getActivity(), SettingsDensityActivity.class);
                intent.putExtra("sid", section.meta.remoteid);
                startActivityForResult(intent, 20035);
                handled = true;
                break;

            case R.id.section_fake_refresh_new_items:
                // Runs only if the section can start a fetch; otherwise the user is told it is
                // already fetching.
                if (section.tryStartFetch(true)) {
                    if (prependedItems == null) {
                        prependedItems = new ArrayList<>();
                    }
                    List<FeedItem> newList = new ArrayList<>();

                    // Craft a set of newer items to prepend to the section
                    String now = new SimpleDateFormat("E HH:mm:ss").format(new Date());
                    int itemCount = 10;
                    String pattern = "%s item %d";
                    // Each fake item goes in at index j, so a new batch of 10 sits ahead of
                    // earlier fake items, in order 1 to 10; ids and titles are the current time
                    // plus the number.
                    for (int j = 0; j < itemCount; j++) {
                        String title = Format.format(pattern, now, j + 1);
                        FeedItem fakeItem = new FeedItem();
                        fakeItem.id = title;
                        fakeItem.title = title;
                        fakeItem.dateCreated = System.currentTimeMillis() / 1000L;
                        fakeItem.type = "post";
                        fakeItem.service = "fake-synthetic";
                        prependedItems.add(j, fakeItem);
                    }

                    newList.addAll(prependedItems);
                    newList.addAll(section.getAllItems());
                    // On the first page the fake result is handled like a user refresh; elsewhere
                    // only a toast shows.
                    if (SectionFragment.this.currentIndex == 0) {
                        SectionFragment.this.showFeedFetchProgress();
                        SectionFragment.this.reloadScheduled = true;
                        SectionFragment.this.fetchingNewItems = true;
                    } else {
                        FlipboardActivity activity = (FlipboardActivity) getActivity();
                        if (activity != null) {
                            Toaster.makeText(activity, "Refreshing", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The crafted list reaches SectionFragment$41 after 2000 ms.
                    FlipboardManager.instance.postDelayed(new SectionFragment$41(this, newList), 2000L);
                } else {
                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                    activity.getMessageView().showMessage(R.drawable.progress_fail, "Section is already fetching");
                }
                handled = true;
                break;

            case R.id.section_insert_native_ad: {
                com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd((FlipboardActivity) getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
                nativeAd.setAdListener(new SectionFragment$42(this, nativeAd));

                // Request an ad
                nativeAd.loadAd();
                handled = true;
                break;
            }
        }

        return handled;
    }

    public final void onTitleClicked(View view) {
        // Only sections with subsections react; with no view given, the header title of the
        // current page is used.
        if (SubsectionActivity.hasSubsections(section.sidebarGroups)) {
            if (view == null) {
                view = getFlipView().getPageAt(getFlipView().getCurrentViewIndex()).findViewById(R.id.header_title_view);
            }
            Intent intent = new Intent(getActivity(), SubsectionActivity.class);
            intent.putExtra(SubsectionActivity.EXTRA_SERVICE, section.meta.service);
            intent.putExtra(SubsectionActivity.EXTRA_SECTION_ID, section.meta.remoteid);
            startActivityForResult(intent, 20023);
            getActivity().overridePendingTransition(R.anim.fade_in, 0);
            // The pressed color follows the view's tag, and onActivityResult puts the matching
            // selector back when request 20023 returns.
            String tag = (String) view.getTag();
            if (tag != null && tag.equalsIgnoreCase("use_white_icons")) {
                view.setBackgroundResource(R.color.rich_item_white_pressed_color);
            } else {
                view.setBackgroundResource(R.color.rich_item_grey_pressed_color);
            }
            titleView = view;
            UsageLogger.instance.logEvent("sectionTitleButtonTapped");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Subsection picked: a different section opens, and an unknown id gets a placeholder
        // section added to the user so it can be opened.
        if (requestCode == 20023) {
            if (titleView != null) {
                Object tag = titleView.getTag();
                if ("use_white_icons".equals(tag)) {
                    titleView.setBackgroundResource(R.drawable.rich_item_white_selector);
                } else {
                    titleView.setBackgroundResource(R.drawable.rich_item_grey_selector);
                }
            }
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String sectionId = intent.getStringExtra("sid");
                if (!section.hasRemoteId(sectionId)) {
                    Section anotherSection = flipboardManager.user.findSection(sectionId);
                    if (anotherSection == null) {
                        // create a placeholder section so that it can be opened
                        anotherSection = new Section(sectionId, "Title", "Service", "image", false);
                        flipboardManager.user.addSection(anotherSection);
                    }
                    startActivity(anotherSection.createIntent(getActivity(), "masthead"));
                }
            }
        } else if (requestCode == 20034) {
            if (intent != null) {
                String returnItemId = intent.getStringExtra("extra_result_item_id");
                // Returning from detail flips to the page of the item the user ended on, when it
                // is found and differs from the current page.
                int returnItemIndex = indexOfItem(returnItemId);

                boolean openingDifferentItem = returnItemIndex >= 0 && returnItemIndex != currentIndex;

                if (openingDifferentItem) {
                    setCurrentIndex(returnItemIndex);
                    FlipView view = getFlipView();
                    if (flipView != null) {
                        view.setCurrentViewIndex(returnItemIndex);
                        setScrubberPosition(returnItemIndex);
                    }
                }

                // Ads continue from the page actually shown after the return.
                int adPageIndex = openingDifferentItem ? returnItemIndex : currentIndex;
                if (adManager != null) {
                    adManager.setCurrentPage(adPageIndex);
                    trackAdImpressions(adPageIndex);
                }

                if (intent.getBooleanExtra("extra_result_is_flipmag", false) || openingDifferentItem) {
                    FlipboardManager.instance.postOnUiThread(new SectionFragment$47(this, returnItemIndex));
                }
            }
        } else if (requestCode == 7737) {
            // An accepted invite arrives as JSON; declining on an empty section closes the
            // activity.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String encoded = intent.getStringExtra("extra_invite");
                Invite invite = JsonSerializer.fromJson(encoded, Invite.class);
                acceptInvite(invite);
            } else if (!section.hasItems()) {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        } else if (requestCode == 20035) {
            // A changed density override restarts the section with no transition.
            if (!CollectionUtils.equal(section.getItemDensityOverride(), itemDensityAtStart)) {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                startActivity(section.createIntent(activity, "prominenceOverride"));
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        } else if (requestCode == 20983) {
            // 0 is RESULT_CANCELED and 1 is RESULT_FIRST_USER: the first refetches the magazine,
            // the second closes the activity.
            if (resultCode == 0) {
                showFeedFetchProgress();
                section.fetchNew(false, null, null);
            } else if (resultCode == 1) {
                getActivity().finish();
            }
        } else if (requestCode == 20036) {
            if (resultCode == Activity.RESULT_OK) {
                FlipboardManager.instance.postOnUiThread(new SectionFragment$48(this));
            }
        }

        // Any result carrying extras adds the reported active time and, with an ad manager, a
        // pages-since-ad count of 0 or more.
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                activeTimeMillis += data.getLong("extra_result_active_time", 0);
                if (adManager != null) {
                    int pagesSinceLast = data.getInt("pages_since_last_ad", -1);
                    if (pagesSinceLast >= 0) {
                        adManager.pagesSinceLastAd = pagesSinceLast;
                    }
                }
            }
        }

    }

    final int indexOfItem(String itemId) {
        // Returns the index of the first group holding the id as a plain item, an album's sub-item
        // or an id-less item's referrer; -1 when not found or when groups don't exist yet.
        if (groups == null) {
            return -1;
        }

        boolean found = false;

        int index;
        // The index advances only while nothing is found, so after the match it stays on the
        // matching group.
        for (index = 0; index < groups.size() && !found; index = !found ? index + 1 : index) {
            Group group = groups.get(index);
            List<FeedItem> items = group.items;
            for (int i = 0; i < items.size() && !found; ++i) {
                FeedItem item = items.get(i);
                String id = item.id;
                if (item.isAlbum()) {
                    for (int j = 0; j < item.items.size() && !found; j++) {
                        FeedItem subItem = item.items.get(j);
                        found = subItem.id.equals(itemId);
                    }
                } else if (id == null) {
                    if (item.referredByItems != null && !item.referredByItems.isEmpty()) {
                        for (int j = 0; j < item.referredByItems.size() && !found; j++) {
                            FeedItem subItem = item.referredByItems.get(j);
                            found = subItem.id.equals(itemId);
                        }
                    }
                } else {
                    found = id.equals(itemId);
                }
            }
        }

        return found ? index : -1;
    }

    public final void showFlaggedItem(FeedItem flaggedItem, int removedText) {
        SectionFlipView pager = (SectionFlipView) flipView;

        if (pager != null) {
            View fadeOutView = View.inflate(pager.getContext(), R.layout.flagged_item, null);
            ((TitleTextView) fadeOutView.findViewById(R.id.removed_text))
                    .setText(pager.getContext().getResources().getString(removedText));

            int index = 0;
            Group group = null;
            for (Group eachGroup : groups) {
                if (eachGroup.items.contains(flaggedItem)) {
                    group = eachGroup;
                    break;
                }
                ++index;
            }

            if (group != null) {
                // The fade-out view takes the flagged item's place among the page's item views at
                // the same position, since item views follow the group's items.
                for (int positionOfItemInGroup = 0; positionOfItemInGroup < group.items.size(); positionOfItemInGroup++) {
                    FeedItem itemInGroup = group.items.get(positionOfItemInGroup);
                    if (itemInGroup.equals(flaggedItem)) {
                        RetainedStatePage pageView = (RetainedStatePage) pager.getPageAt(index);
                        if (pageView != null && positionOfItemInGroup < pageView.itemViews.size()) {
                            // The item views follow the group's items; the page's children may not.
                            View itemBox = pageView.itemViews.get(positionOfItemInGroup);
                            int size = pageView.itemViews.size();
                            for (int j = 0; j < size; j++) {
                                if (itemBox.equals(pageView.itemViews.get(j))) {
                                    pageView.itemViews.remove(j);
                                    pageView.removeView(itemBox);
                                    pageView.itemViews.add(j, fadeOutView);
                                    pageView.addView(fadeOutView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Set even when no page showed the item.
        hasFlaggedItems = true;
    }

    public final void insertTopPage() {
        // Recorded so processNewItems only rebuilds the top page when the section's top item
        // changes.
        cachedFirstItem = section.topItem;

        Group firstGroup = GroupFactory.createTopPageGroup(section, cachedFirstItem);

        RetainedStatePage page = PageFactory.createPage(((FlipboardActivity) getActivity()), section, firstGroup, itemDisplayedCount, this, this, navFrom);

        // The new top group replaces group 0; the page gets the cover when the section has one.
        if (!groups.isEmpty()) {
            groups.remove(0);
        }
        addGroupAt(0, firstGroup);
        if (section.hasCover()) {
            page.enableCover();
        }
        page.bindSection(section);
        page.setScrubber(scrubber);
        page.buildLayout();
        page.attachItems();
        flipView.addPage(page);
    }

    public final void updateScrubber() {
        if (scrubber != null) {
            scrubber.updateAudioVisibility();
        }
    }

    final void setScrubberPages(int numberOfPages) {
        if (scrubber != null) {
            scrubber.setNumberOfPages(numberOfPages);
        }
    }

    final void setScrubberPosition(int position) {
        if (scrubber != null) {
            scrubber.setPosition(position);
        }
    }

    /**
     * Tablets show loading on the scrubber; phones show or hide the section header page instead.
     */
    final void setLoading(boolean loading) {
        if (scrubber != null) {
            scrubber.setLoading(loading);
        } else if (getFlipView() != null) {
            if (loading && !hasOverlay) {
                showSectionHeader();
            } else if (!loading && hasOverlay) {
                hideSectionHeader();
            }
        }
    }

    private void initAds(int startIndex) {
        // Does nothing until the section has items.
        if (section.hasItems()) {
            boolean newAdManager = false;
            if (adManager == null) {
                // Double-checked under lock so one ad manager and one listener are made even if
                // called from several threads.
                synchronized (lock) {
                    if (adManager == null) {
                        adManager = FLAdManager.forSection(section.meta.remoteid);
                        newAdManager = true;
                    }
                }
            }
            SectionFragment$51 listener = null;
            if (adManagerListener == null) {
                synchronized (lock) {
                    if (adManagerListener == null) {
                        listener = new SectionFragment$51(this);
                        adManagerListener = listener;
                    }
                }
            }

            if (listener != null) {
                adManager.addObserver(listener);
            }
            // Only a manager made in this call is prepared, starting at the given page.
            if (newAdManager) {
                adManager.prepare(startIndex, 0);
            }
        }
    }

    public final void insertAd(Ad ad) {
        // An invalid ad item is saved as an exception and dropped.
        if (!ItemValidator.isValid(ad.item)) {
            ExceptionHandler.saveException(new IllegalArgumentException("Invalid ad item"), new SectionFragment$53(this, ad));
            return;
        }

        // insert the ad at the right place, counting the items already waiting on later pages
        int totalItems = 0;
        for (int i = currentIndex + 1; i < groups.size(); ++i) {
            totalItems += groups.get(i).items.size();
        }

        // The ad goes after enough items to reach its minimum, counting items since the last ad
        // and items on later pages. Example: minimum 12, 4 since the last ad and 5 on later pages
        // give offset 3.
        int insertAfterOffset = Math.max(0, ad.min_items_before_shown - adManager.itemsSinceLastAd - totalItems);

        // When fewer ungrouped items exist than the offset, the insertion waits in
        // pendingRunnables until a load-more brings items.
        if (insertAfterOffset <= ungroupedItems.size()) {
            ungroupedItems.add(insertAfterOffset, ad.item);
            FeedItem itemToTrack = ad.item.isNativeAd() ? ad.item.refersTo : ad.item;
            section.trackInsertedItems(Collections.singletonList(itemToTrack));

        } else {
            SectionFragment$54 pendingRunnable = new SectionFragment$54(this, ad);
            if (pendingRunnables == null) {
                pendingRunnables = new LinkedList<>();
            }
            pendingRunnables.add(pendingRunnable);
        }
    }

    final void tryInsertAdPage(FLAdManager ads) {
        FlipboardManager.checkMainThread("tryCreateAndInsertAdPage");
        int flippingTo = flipView != null ? flipView.getCurrentViewIndex() : 0;

        // With no manager, one is started, but no page is inserted in this call since ads stays
        // null.
        if (ads == null) {
            initAds(flippingTo);
        }

        boolean adsReady = false;
        if (ads != null && flipView != null) {
            adsReady = ads.isReady();
        } else {
            templateLog.warning("tryCreateAndInsertAdPage: unable to init ads %t");
        }

        if (adsReady) {
            // Shares addingPages with loadMorePages; when a pass holds it, this call just returns.
            if (!addingPages.compareAndSet(false, true)) {
                return;
            }
            try {
                int groupsOldSize = groups.size();

                currentIndex = flipView.getCurrentViewIndex();
                AdResult adResult = ads.getAdForPage(flippingTo, currentIndex < groups.size() ? groups.get(currentIndex).linkedItem : null);
                // The ad's page must be within the current groups, inclusive of the end. Example:
                // with 8 groups, page 8 appends after the last page.
                if (adResult != null && adResult.ad.getPage() <= groupsOldSize) {
                    int groupInsertAt = adResult.ad.getPage();
                    FeedItem adPlaceholderItem = new FeedItem();
                    adPlaceholderItem.type = "image";
                    adPlaceholderItem.service = section.meta.service;
                    Group$AdGroup adGroup = GroupFactory.createAdGroup(section, adPlaceholderItem, adResult);

                    AdPage adPage = null;
                    if (adResult.asset != null) {
                        adPage = new AdPage(getActivity(), adGroup, section, navFrom, adResult.ad);
                        AdItemView adItemView = (AdItemView) View.inflate(getActivity(), R.layout.item_ad, null);
                        View pageContainer = getFlipView();

                        // Unmeasured views fall back to the ad manager's default size.
                        if (pageContainer != null && pageContainer.getWidth() > 0 && pageContainer.getHeight() > 0) {
                            adItemView.setAd(adResult, pageContainer.getWidth(), pageContainer.getHeight());
                        } else {
                            Point size = FLAdManager.getAdSize();
                            adItemView.setAd(adResult, size.x, size.y);
                        }

                        adItemView.setVideoInfo(adResult.ad.video_info);
                        adPage.setItemView(adItemView);
                        adPage.isAdPage = true;
                    }

                    FlipView pager = flipView;
                    if (pager != null && adPage != null) {
                        addGroupAt(groupInsertAt, adGroup);
                        adPage.buildLayout();
                        adPage.attachItems();

                        pager.insertPage(groupInsertAt, adPage, null);
                        setScrubberPages(groups.size());
                    }
                }
            } finally {
                // The flag is released even if building the page throws.
                addingPages.set(false);
            }
        }
    }

    // Clear ad pages
    private void clearAdPages() {
        FlipboardManager.checkMainThread("clearAdPagesAndReinitAds");
        FlipView pager = getFlipView();
        if (pager != null) {
            // Walks backwards so removals don't shift positions still to visit; groups and pages
            // are checked separately at each index.
            for (int i = groups.size() - 1; i >= 0; --i) {
                if (groups.get(i) instanceof Group$AdGroup) {
                    groups.remove(i);
                }
                if (pager.getPageAt(i) instanceof AdPage) {
                    pager.removePageAt(i);
                }
            }
        }

        // Ads are prepared again from the current page and its impression counted.
        if (adManager != null && flipView != null) {
            int index = flipView.getCurrentViewIndex();
            adManager.prepare(index, 0);
            trackAdImpressions(index);
        }
    }

    public final void onPageboxClick(View view) {
        FeedItem item = (FeedItem) view.getTag();
        // The pagebox becomes a section added to the user and opened with "pagebox" as origin,
        // carrying its sponsored campaign when set.
        Section pageboxSection = new Section(item.remoteid, item.title, null, null, false);
        flipboardManager.user.addSection(pageboxSection);
        Intent intent = pageboxSection.createIntent(getActivity(), "pagebox");
        if (item.sponsoredCampaign != null) {
            intent.putExtra("extra_usage_sponsored_campaign", item.sponsoredCampaign);
        }
        startActivity(intent);

        FLAdManager.trackClick(item.clickValue, null);
    }

    public final void refreshSection() {
        // Syncs the user, then sets the flags only if a fetch actually started.
        flipboardManager.syncUser();
        if (section.fetchNew(true, null, null)) {
            showFeedFetchProgress();
            reloadScheduled = true;
            fetchingNewItems = true;
        }
    }

    final void showFeedFetchProgress() {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity != null) {
            LoadingDialogFragment dialogFragment = new LoadingDialogFragment();
            dialogFragment.cancelable = true;
            dialogFragment.setMessage(R.string.loading);
            dialogFragment.listener = new SectionFragment$55(this);
            // The tag matches the one dismissFeedFetchProgress looks up.
            dialogFragment.showDialog(activity, "feed_fetch_progress");
        }
    }

    final void dismissFeedFetchProgress() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            ProgressDialogFragment feedFetchProgress = (ProgressDialogFragment) fm.findFragmentByTag("feed_fetch_progress");
            if (feedFetchProgress != null) {
                feedFetchProgress.dismiss();
            }
        }
    }

    private void showSectionHeader() {
        // The header is made once and inserted as a page at -1 only when not already attached.
        if (flipView != null && !hasOverlay) {
            if (sectionHeaderView == null) {
                sectionHeaderView = new SectionHeaderView(flipView.getContext(), section, navFrom);
                sectionHeaderView.setIsOpenedFromThirdParty(launchedFromThirdParty);
                sectionHeaderView.setup();
            }
            FlipboardManager.instance.postOnUiThread(new SectionHeaderView$3(sectionHeaderView));

            if (sectionHeaderView.getParent() == null) {
                flipView.insertPage(-1, sectionHeaderView, null);
            }
            hasOverlay = true;
        }
    }

    final void hideSectionHeader() {
        if (flipView != null) {
            if (sectionHeaderView != null && sectionHeaderView.getParent() != null) {
                flipView.removePage(sectionHeaderView);
            }
            // Pages near the current one are prefetched once the header is gone.
            prefetchPages(currentIndex, groups);
            hasOverlay = false;
        }
    }

    final void trackAdImpressions(int index) {
        // Does nothing for an index past the groups or without a flip view.
        if (groups.size() > index && flipView != null) {
            View view = flipView.getPageAt(index);

            Ad triggeringAd = null;
            if (view instanceof AdPage) {
                triggeringAd = ((AdPage) view).getAd();
            }

            // The ad credited for the page is that of an ad page, else of its first native ad
            // item, else of its linked item.
            if (triggeringAd == null) {
                for (FeedItem item : groups.get(index).items) {
                    if (item.isNativeAd()) {
                        triggeringAd = item.flintAd;
                        break;
                    }
                }
                if (triggeringAd == null && groups.get(index).linkedItem != null) {
                    triggeringAd = groups.get(index).linkedItem.item.flintAd;
                }
            }

            Group group = groups.get(index);
            int groupSize = group.items != null ? group.items.size() : 0;
            // The page impression carries the group's item count, 0 when it has no items.
            adManager.trackPageImpression(index, triggeringAd, groupSize);

            if (group.sidebarGroup != null) {
                List<FeedItem> items = group.sidebarGroup.getItems();
                if (items != null) {
                    for (FeedItem item : items) {
                        if (item.impressionValue != null) {
                            FLAdManager.trackImpression(item.impressionValue, FLAdManager$ImpressionEvent.IMPRESSION, null);
                        }
                    }
                }
                if (group.sidebarGroup.impressionValue != null) {
                    FLAdManager.trackImpression(group.sidebarGroup.impressionValue, FLAdManager$ImpressionEvent.IMPRESSION, null);
                }
            }

            for (FeedItem item : group.items) {
                // Sponsored items are tracked even without an impression value.
                if (item.impressionValue != null || item.sponsored) {
                    FLAdManager.trackImpression(item.impressionValue, FLAdManager$ImpressionEvent.IMPRESSION, item.impressionTrackingUrls);
                }

            }
        }
    }

    public final List<FeedItem> getCurrentPageItems() {
        // Returns a copy of the current page's items, or null when there is no view or the index
        // is out of range.
        if (flipView == null || flipView.getCurrentViewIndex() < 0 || flipView.getCurrentViewIndex() >= groups.size()) {
            return null;
        }
        return new ArrayList<>(groups.get(flipView.getCurrentViewIndex()).items);
    }

    public final boolean hasHiddenItem() {
        for (Group group : groups) {
            for (FeedItem item : group.items) {
                if (FlipboardManager.instance.user.shouldHide(item, section.meta.remoteid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prompts the user to remove themselves as a contributor.
     */
    private void removeSelfAsContributor() {
        String magazineRemoteId = section.meta.remoteid;
        // Magazines are looked up by a remote id with the "auth/" prefix, added when missing.
        if (!magazineRemoteId.startsWith("auth/")) {
            magazineRemoteId = "auth/" + magazineRemoteId;
        }
        Magazine magazine = FlipboardManager.instance.user.findMagazine(magazineRemoteId);
        String magazineTarget = magazine.magazineTarget;
        List<Commentary> contributors = section.contributors;
        String userid = flipboardManager.user.uid;
        Commentary selfAccount = null;
        // The dialog shows only when the user is among the contributors.
        for (Commentary c : contributors) {
            if (c.userid.equals(userid)) {
                selfAccount = c;
                break;
            }
        }
        if (selfAccount != null) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setTitle(R.string.action_sheet_remove_self_from_contributors);
            dialog.message = String.format(getString(R.string.remove_self_from_contributors_alert_message_format), section.getTitle());
            dialog.setPositiveButton(R.string.remove_button);
            dialog.setNegativeButton(R.string.cancel_button);
            dialog.listener = new SectionFragment$57(this, magazineTarget, selfAccount, magazine);
            dialog.showDialog(((FlipboardActivity) getActivity()), "remove_self_from_contributors");
        }
    }

    final void handlePendingItem(FeedItem item) {
        // Flips to the page holding the item and clears pendingItem; an item not on any page stays
        // pending.
        if (item != null && flipView != null) {
            int index = indexOfItem(item.id);
            if (index >= 0) {
                pendingItem = null;
                flipView.setCurrentViewIndex(index);
                setCurrentIndex(index);
                setScrubberPosition(index);
            }
        }
    }

    /**
     * Drops the views of a page the user left; its provider builds them again when needed.
     */
    final void releasePage(int index) {
        // The current page is never released.
        if (flipView != null && index != flipView.getCurrentViewIndex()) {
            FlippableView page = flipView.getFlippableView(index);
            if (page != null) {
                page.release();
            }
        }
    }

    /**
     * Grouped pages are about to be added, so the scrubber stops loading. The loading header stays
     * until the first group is added (addGroupAt), which also starts the ads.
     */
    final void prepareForPages() {
        if (scrubber != null) {
            scrubber.setLoading(false);
        }
    }

    final void onPagesAdded() {
        // Prefetches from the current page and places a full-page ad that came due during the
        // pass.
        prefetchPages(currentIndex, groups);
        // A full-page ad that came due during the pass is placed now.
        if (adManager != null && adManager.isReady()) {
            tryInsertAdPage(adManager);
        }
        // The page in view counts as shown; the first page comes with no flip.
        if (visibleState.get() && flipView != null && flipView.getCurrentView() instanceof RetainedStatePage) {
            ((RetainedStatePage) flipView.getCurrentView()).onPageShown();
        }
    }

    /**
     * A flip is what the swipe-up hint asks for, so it goes away.
     */
    final void onFlipFinished() {
        clearSwipeUpHint();
    }

    /**
     * Pages already built keep their sidebars (SectionFragment$2 refreshes them); the new sidebar
     * groups go on the pages grouped next.
     */
    final void onSidebarDataChanged() {
    }

    /**
     * Builds the pages again so they show the section's new contributors.
     */
    final void updateContributors() {
        if (flipView != null) {
            // Each flippable view's child is taken as a section page and refreshed.
            for (FlippableView flippableView : flipView.getFlippableViews()) {
                RetainedStatePage page = (RetainedStatePage) flippableView.getChild();
                if (page != null) {
                    page.refresh();
                }
            }
        }
    }

    // Downloads the promoted video of the ad first, when it has one, before inserting the ad
    static void insertAdAfterVideoDownload(SectionFragment fragment, Ad ad) {
        // When the ad has a promoted video, it is inserted by SectionFragment$52 after the
        // download; otherwise the missing video is reported and the ad inserted now.
        if (ad.item.posterImage != null && ad.item.posterImage.videoURL != null) {
            FileDownloader.instance.download(ad.item.posterImage.videoURL, false, false).subscribe(new SectionFragment$52(fragment, ad));
        } else {
            UsageTracker.reportUnwanted(UsageEvent.EventAction.unwanted, "promoted_video_null_while_placing");
            fragment.insertAd(ad);
        }
    }
}
