package flipboard.service;

import flipboard.gui.section.SectionFragment$UserBusMessage$Type;
import flipboard.gui.section.SectionFragment$UserBusMessage;
import flipboard.json.JsonSerializer;
import flipboard.model.AccountResult;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.FlapResult;
import flipboard.model.FirstRunSection;
import flipboard.model.Magazine;
import flipboard.model.SectionInfo;
import flipboard.model.UserInfo;
import flipboard.model.UserSections;
import flipboard.model.UserState;
import flipboard.toolbox.ObserverList;
import flipboard.toolbox.rx.LifecycleSubject;
import flipboard.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * The person using the app: their id on the server and the sections they follow. It is kept in a
 * file so it survives restarts.
 */
public class User extends ObserverList<User, User.Message, Object> {
    /**
     * SECTIONS_CHANGED carries null or the section added or removed; SYNC_FAILED carries null or a
     * failure message.
     */
    public enum Message {
        SECTIONS_CHANGED, SYNC_FAILED, MAGAZINES_CHANGED, ACCOUNT_CHANGED
    }

    /**
     * What is kept in the file.
     */
    static class Stored {
        String uid;
        List<SectionInfo> sections;
        List<UserInfo> accounts;
        FLObject pushNotificationSettings;
        UserState userState;
        List<Magazine> magazines;
    }

    public final FlipboardManager manager;
    /**
     * The user's id on the server; "0" until the server has given one.
     */
    public String uid = "0";
    public final List<Section> sections = new ArrayList<>();

    User(FlipboardManager manager) {
        this.manager = manager;
    }

    /**
     * Both load and save use this one file in the app's files directory.
     */
    static File file(FlipboardManager manager) {
        return new File(manager.context.getFilesDir(), "user.json");
    }

    /**
     * A missing or unreadable file gives a user with uid "0" and nothing followed. A read that
     * fails partway keeps the fields set before the failure.
     */
    static User load(FlipboardManager manager) {
        User user = new User(manager);
        File file = file(manager);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                Stored stored = JsonSerializer.fromJson(in, Stored.class);
                // The stored uid may be null; hasUid treats null like "0".
                user.uid = stored.uid;
                user.setSections(stored.sections);
                user.setAccounts(stored.accounts);
                user.pushNotificationSettings = stored.pushNotificationSettings;
                user.userState = stored.userState;
                // Added rather than assigned because magazines is a final list.
                if (stored.magazines != null) {
                    user.magazines.addAll(stored.magazines);
                }
            } catch (IOException | RuntimeException e) {
                Log.main.error("Failed to read the user: %-E", e);
            }
        }
        return user;
    }

    /**
     * Synchronized so the lists are copied while no other locked method is changing them.
     */
    public synchronized void save() {
        Stored stored = new Stored();
        stored.uid = uid;
        stored.userState = userState;
        // Only followed sections are kept. transientSections and hiddenItemIds live only in
        // memory.
        stored.sections = new ArrayList<>();
        for (Section section : sections) {
            stored.sections.add(section.meta);
        }
        stored.accounts = new ArrayList<>();
        for (Account account : accounts.values()) {
            stored.accounts.add(account.userInfo);
        }
        stored.pushNotificationSettings = pushNotificationSettings;
        stored.magazines = new ArrayList<>(magazines);
        try (OutputStream out = new FileOutputStream(file(manager))) {
            out.write(JsonSerializer.toJson(stored).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.main.error("Failed to save the user: %-E", e);
        }
    }

    // Push notification settings and the state kept on the server, read by settings.

    private FLObject pushNotificationSettings;

    public FLObject getPushNotificationSettings() {
        return pushNotificationSettings;
    }

    /**
     * Keeps the settings and sends them to the server in the background.
     */
    public void setPushNotificationSettings(final FLObject settings) {
        // Saved here before the server is told, so a failed request leaves the local value in
        // place.
        pushNotificationSettings = settings;
        save();
        manager.runInBackground("User:setPushNotificationSettings", new Runnable() {
            @Override
            public void run() {
                try {
                    // uid is read when the task runs, not when it is queued.
                    AuthorizationService.client().setPushNotificationSettings(uid, settings);
                } catch (RuntimeException e) {
                    Log.main.warning("Failed to send the push notification settings: %-E", e);
                }
            }
        });
    }

    /**
     * A copy the caller may read while the state changes.
     */
    public UserState copyUserState() {
        // A deep copy made by a JSON round trip. With no state yet, the result is an empty
        // UserState, never null.
        return userState != null ? JsonSerializer.fromJson(JsonSerializer.toJson(userState), UserState.class) : new UserState();
    }

    public boolean hasUid() {
        // "0" is the id of a user the server does not know.
        return uid != null && !"0".equals(uid);
    }

    public synchronized void removeAllSections() {
        sections.clear();
        notifyObservers(Message.SECTIONS_CHANGED, null);
    }

    /**
     * A null list leaves no sections. Callers save and notify themselves.
     */
    synchronized void setSections(List<SectionInfo> infos) {
        sections.clear();
        if (infos != null) {
            for (SectionInfo info : infos) {
                sections.add(new Section(info));
            }
        }
    }

    /**
     * Replaces the sections with the server's list. Runs off the main thread.
     */
    void sync() {
        try {
            UserSections result = AuthorizationService.client().userSections(uid);
            // A refused or null result falls through to SYNC_FAILED, the same as an exception.
            if (result != null && result.success) {
                // Sections are saved and announced before magazines load, so observers see the
                // sections even if the magazine request fails.
                setSections(result.sections);
                save();
                notifyObservers(Message.SECTIONS_CHANGED, null);
                loadMagazines();
                return;
            }
        } catch (RuntimeException e) {
            Log.main.warning("Failed to sync the user: %-E", e);
        }
        notifyObservers(Message.SYNC_FAILED, null);
    }

    // Accounts: the services the user is signed in with, by service id; "flipboard" is the
    // app's own account.
    public final Map<String, Account> accounts = new LinkedHashMap<>();

    public synchronized Account getAccount(String service) {
        return accounts.get(service);
    }

    /**
     * True until the user signs in with an account of the app's own.
     */
    public boolean isFlipboardAccountMissing() {
        return getAccount("flipboard") == null;
    }

    public boolean isSignedIn() {
        return !isFlipboardAccountMissing();
    }

    /**
     * Keeps an account the user signed in to on another service.
     */
    public synchronized void addAccount(UserInfo info) {
        // One account per service: signing in again to the same service replaces the earlier one
        // and keeps its position in the map.
        accounts.put(info.service, new Account(info.service, info));
        save();
    }

    synchronized void setAccounts(List<UserInfo> infos) {
        accounts.clear();
        if (infos != null) {
            for (UserInfo info : infos) {
                // If two entries share a service, the later one wins.
                accounts.put(info.service, new Account(info.service, info));
            }
        }
    }

    /**
     * Becomes the account the server answered with: its uid and service accounts, and its
     * sections when the server sends them.
     */
    synchronized void signIn(AccountResult result) {
        uid = result.uid;
        setAccounts(result.myServices);
        // Without sections from the server, the current ones are kept.
        if (result.sections != null) {
            setSections(result.sections);
        }
        save();
        notifyObservers(Message.SECTIONS_CHANGED, null);
    }

    /**
     * Becomes an anonymous user again, with no id, accounts or sections.
     */
    synchronized void signOut() {
        // Push notification settings, userState, hidden items and opened sections are kept across
        // sign-out.
        uid = "0";
        accounts.clear();
        sections.clear();
        magazines.clear();
        save();
        notifyObservers(Message.SECTIONS_CHANGED, null);
    }

    /**
     * Saves the name and description of the user's own account on the server, then here; the
     * callback hears the outcome off the main thread.
     */
    public void updateAccount(final String name, final String description, RequestCallback callback) {
        RequestCallback.send("User:updateAccount", new Supplier<FlapResult>() {
            @Override
            public FlapResult get() {
                FlapResult result = AuthorizationService.client().updateAccount(uid, name, description);
                if (result.success) {
                    // The lock covers only the field edits; save takes the lock itself.
                    synchronized (User.this) {
                        UserInfo info = getAccount("flipboard").userInfo;
                        info.name = name;
                        info.description = description;
                    }
                    save();
                    notifyObservers(Message.ACCOUNT_CHANGED, null);
                }
                return result;
            }
        }, callback);
    }

    /**
     * Adds the first-launch sections that are picked by default, from this position on.
     */
    public synchronized void addFirstRunSections(ConfigFirstLaunch config, int position, String navFrom) {
        if (config.SectionsToChooseFrom != null) {
            for (FirstRunSection section : config.SectionsToChooseFrom) {
                Section added = new Section(section, section.title);
                if (section.preselected && !sections.contains(added)) {
                    // Math.min keeps the index in range, and position++ keeps the picks in config
                    // order. Example: position 5 with 3 sections and two picks inserts at 3, then
                    // at min(6, 4) = 4.
                    sections.add(Math.min(position++, sections.size()), added);
                }
            }
        }
        save();
        notifyObservers(Message.SECTIONS_CHANGED, null);
    }

    /**
     * The user's state; null until something was kept in it.
     */
    public UserState userState;

    /**
     * A change to the user's state.
     */
    public interface StateChange {
        void apply(UserState state);
    }

    /**
     * Applies the change to the user's state and keeps the result.
     */
    public synchronized void updateState(StateChange change) {
        // Created on the first change, so a change always sees a state.
        if (userState == null) {
            userState = new UserState();
        }
        change.apply(userState);
        save();
    }

    // First run: adding sections, creating the user on the server.

    /**
     * A user the server does not know yet.
     */
    public boolean isLocalOnly() {
        return !hasUid();
    }

    public boolean hasSections() {
        return !sections.isEmpty();
    }

    /**
     * Adds a section the user follows; one the user picked is also added on the server.
     */
    public void addSectionWithOptions(final Section section, boolean userInitiated, boolean animate, String navFrom) {
        synchronized (this) {
            // A duplicate returns without saving, notifying or telling the server.
            if (sections.contains(section)) {
                return;
            }
            sections.add(section);
        }
        save();
        notifyObservers(Message.SECTIONS_CHANGED, section);
        // Sections not picked by the user, or added for a user with no uid, stay local.
        if (userInitiated && hasUid()) {
            Runnable send = new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthorizationService.client().addSections(uid, Collections.singletonList(section.meta));
                    } catch (RuntimeException e) {
                        Log.main.warning("Failed to add %s on the server: %-E", section, e);
                    }
                }
            };
            // The request never runs on the main thread. Off it, the request runs inline and
            // blocks the caller.
            if (FlipboardManager.isMainThread()) {
                manager.runInBackground("User:addSectionWithOptions", send);
            } else {
                send.run();
            }
        }
    }

    /**
     * Creates this user on the server with the given sections and keeps the id and sections the
     * server gives. Runs off the main thread; false when the server refused or could not be reached.
     */
    public boolean createWithSections(List<SectionInfo> infos) {
        try {
            UserSections result = AuthorizationService.client().createUser(infos);
            // A success without a uid counts as failure.
            if (result != null && result.success && result.uid != null) {
                uid = result.uid;
                // The server's sections replace the ones that were sent.
                setSections(result.sections);
                save();
                notifyObservers(Message.SECTIONS_CHANGED, null);
                return true;
            }
        } catch (RuntimeException e) {
            Log.main.warning("Failed to create the user: %-E", e);
        }
        return false;
    }

    // Section reader
    /**
     * Sections the user opened without following them.
     */
    public final List<Section> transientSections = new ArrayList<>();

    public final List<Magazine> magazines = new ArrayList<>();

    /**
     * Items the user hid.
     */
    public final Set<String> hiddenItemIds = new HashSet<>();

    /**
     * Hidden items and muted sources, for the open sections to drop.
     */
    public final LifecycleSubject<SectionFragment$UserBusMessage, SectionFragment$UserBusMessage$Type> events = new LifecycleSubject<>();

    /**
     * A followed or opened section with this id, or null.
     */
    public synchronized Section findSection(String remoteId) {
        // Followed sections are searched first, so a followed section wins over an opened one with
        // the same id.
        for (List<Section> list : java.util.Arrays.asList(sections, transientSections)) {
            for (Section section : list) {
                if (section.hasRemoteId(remoteId)) {
                    return section;
                }
            }
        }
        return null;
    }

    /**
     * Keeps a section the user opens without following it, so it can be shown.
     */
    public synchronized void addSection(Section section) {
        // Skipped when the section is already followed or opened.
        if (findSection(section.meta.remoteid) == null) {
            transientSections.add(section);
        }
    }

    /**
     * The user's home; made when the user's list does not hold it yet.
     */
    public synchronized Section getCoverStoriesSection() {
        Section section = findSection(Section.COVER_STORIES_ID);
        if (section == null) {
            section = new Section(Section.COVER_STORIES_ID, "Cover Stories", "flipboard", null, false);
            section.meta.feedType = "coverstories";
            // Put first in the list, but not saved or announced here.
            sections.add(0, section);
        }
        return section;
    }

    public Magazine findMagazine(String remoteId) {
        for (Magazine magazine : magazines) {
            // remoteId must be non-null. A magazine whose remoteid is null just doesn't match.
            if (remoteId.equals(magazine.remoteid)) {
                return magazine;
            }
        }
        return null;
    }

    public boolean shouldHide(FeedItem item, String sectionId) {
        return hiddenItemIds.contains(item.id) || isMuted(item, sectionId);
    }

    /**
     * Whether the item's author is muted everywhere, or in this section.
     */
    public synchronized boolean isMuted(FeedItem item, String sectionId) {
        // Nothing is muted before any state exists or when the item has no author username.
        if (userState == null || item.authorUsername == null) {
            return false;
        }
        UserState.Data data = userState.state.data;
        // Copied so that adding the section lists below never changes the stored global list.
        List<UserState.MutedAuthor> muted = new ArrayList<>(data.mutedAuthors);
        // Authors muted under MUTED_AUTHOR_SECTION_ID count in every section, as well as those
        // muted in this section.
        for (String id : java.util.Arrays.asList(Section.MUTED_AUTHOR_SECTION_ID, sectionId)) {
            if (data.mutedAuthorsForSectionIdentifiers.containsKey(id)) {
                muted.addAll(data.mutedAuthorsForSectionIdentifiers.get(id));
            }
        }
        for (UserState.MutedAuthor author : muted) {
            // Compared by key against the item's "service:username".
            if (author.key().equals(item.service + ":" + item.authorUsername)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutes the author everywhere (no section id) or in one section; the state is kept and the
     * server told.
     */
    public void mute(final UserState.MutedAuthor author, final String sectionId) {
        updateState(new StateChange() {
            @Override
            public void apply(UserState state) {
                Map<String, List<UserState.MutedAuthor>> bySection = state.state.data.mutedAuthorsForSectionIdentifiers;
                // A null section id mutes the author everywhere.
                if (sectionId == null) {
                    state.state.data.mutedAuthors.add(author);
                } else {
                    if (!bySection.containsKey(sectionId)) {
                        bySection.put(sectionId, new ArrayList<UserState.MutedAuthor>());
                    }
                    bySection.get(sectionId).add(author);
                }
            }
        });
        // The server is told after the state is saved; a failed request is only logged.
        sendMute("mute", sectionId, author.key());
    }

    /**
     * Unmutes an author ("service:username") or a site, wherever it was muted; the state is kept
     * and the server told.
     */
    public void unmute(final String key) {
        updateState(new StateChange() {
            @Override
            public void apply(UserState state) {
                // The per-section lists and the global list are handled alike.
                List<List<UserState.MutedAuthor>> lists = new ArrayList<>(state.state.data.mutedAuthorsForSectionIdentifiers.values());
                lists.add(state.state.data.mutedAuthors);
                for (List<UserState.MutedAuthor> list : lists) {
                    // Iterates a copy so removing inside the loop is allowed; every matching entry
                    // goes.
                    for (UserState.MutedAuthor author : new ArrayList<>(list)) {
                        if (author.key().equals(key)) {
                            list.remove(author);
                        }
                    }
                }
                // The same key is also removed from the muted domains, which covers sites.
                state.state.data.mutedSourceDomains.remove(key);
            }
        });
        // Sent without a section because every section's entry was cleared.
        sendMute("unmute", null, key);
    }

    private void sendMute(final String action, final String sectionId, final String value) {
        manager.runInBackground("User:" + action, new Runnable() {
            @Override
            public void run() {
                try {
                    AuthorizationService.client().social(action, uid, sectionId, null, value);
                } catch (RuntimeException e) {
                    Log.main.warning("Failed to %s %s on the server: %-E", action, value, e);
                }
            }
        });
    }

    /**
     * Paywall state on a service; the user has no paywall subscriptions here.
     */
    public String getPaywallStatus(String service) {
        return null;
    }

    public String getPaywallAccessLevel(String service) {
        return null;
    }

    public void refresh() {
        manager.syncUser();
    }

    /**
     * Signed-in users can post.
     */
    public static boolean canCompose() {
        // Reads the shared instance's user, not any particular User.
        return FlipboardManager.instance.user.hasUid();
    }

    public boolean hasCompletedFirstLaunch() {
        return !manager.firstLaunch;
    }

    public boolean isAnonymous() {
        return !hasUid();
    }

    // Magazines: the ones the user made, as the server lists them (the magazines field).

    public synchronized List<Magazine> getAllMagazines() {
        // A copy the caller may keep while the list changes.
        return new ArrayList<>(magazines);
    }

    /**
     * Replaces the magazines with the server's list. Runs off the main thread.
     */
    void loadMagazines() {
        try {
            // If the request fails, the list and file stay as they were and no message is sent.
            List<Magazine> result = AuthorizationService.client().magazines(uid);
            synchronized (this) {
                magazines.clear();
                magazines.addAll(result);
                // Saved inside the lock so the file matches the list just filled.
                save();
            }
            notifyObservers(Message.MAGAZINES_CHANGED, null);
        } catch (RuntimeException e) {
            Log.main.warning("Failed to load the magazines: %-E", e);
        }
    }

    // Items: hidden items, followed topics and the read-later service.

    public void hideItem(FeedItem item) {
        // Kept only in memory; not saved.
        hiddenItemIds.add(item.id);
    }

    public synchronized boolean isFollowing(FeedSectionLink link) {
        // Relies on Section equality between a followed section and one made from the link.
        return sections.contains(new Section(link));
    }

    /**
     * Stops following a section; the server is told in the background.
     */
    public void removeSection(final Section section, String navFrom) {
        synchronized (this) {
            // A section that is not followed causes no save, message or request.
            if (!sections.remove(section)) {
                return;
            }
        }
        save();
        notifyObservers(Message.SECTIONS_CHANGED, section);
        // For users with no uid, the change stays local.
        if (hasUid()) {
            manager.runInBackground("User:removeSection", new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthorizationService.client().removeSection(uid, section.meta.remoteid);
                    } catch (RuntimeException e) {
                        Log.main.warning("Failed to remove %s on the server: %-E", section, e);
                    }
                }
            });
        }
    }

    /**
     * The read-later service the user is signed in to, or null.
     */
    public synchronized ConfigService getLoggedInService() {
        // The first read-later service in account order wins.
        for (Account account : accounts.values()) {
            ConfigService service = manager.getService(account.service);
            if (service != null && service.isReadLaterService) {
                return service;
            }
        }
        return null;
    }

    // Section menu: the user's own copy of their magazines.
    /**
     * A private profile's magazines can't be made discoverable.
     */
    public boolean privateProfile;

    /**
     * Puts this copy of the magazine in place of the one with its remoteid.
     */
    public synchronized void updateMagazine(Magazine magazine) {
        // Neither saved nor announced here. A magazine with an unknown remoteid is appended.
        for (int i = 0; i < magazines.size(); i++) {
            if (magazines.get(i).remoteid.equals(magazine.remoteid)) {
                magazines.set(i, magazine);
                return;
            }
        }
        magazines.add(magazine);
    }

    /**
     * Forgets a deleted magazine and its section.
     */
    public void removeMagazine(String magazineTarget) {
        synchronized (this) {
            // Iterates a copy so every magazine with this target is removed.
            for (Magazine magazine : new ArrayList<>(magazines)) {
                if (magazineTarget.equals(magazine.magazineTarget)) {
                    magazines.remove(magazine);
                }
            }
            Section section = findSection(magazineTarget);
            // Removed from both lists so a magazine that was followed or only opened is forgotten.
            sections.remove(section);
            transientSections.remove(section);
        }
        save();
        notifyObservers(Message.SECTIONS_CHANGED, null);
    }

    // Widgets

    /**
     * Only a signed-in user's widgets are refreshed on the update alarm.
     */
    public boolean canUpdateWidgets() {
        return isSignedIn();
    }
}
