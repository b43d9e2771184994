package flipboard.service;

import flipboard.json.JsonSerializer;
import flipboard.model.AccountResult;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.model.Magazine;
import flipboard.model.SectionInfo;
import flipboard.model.UserInfo;
import flipboard.model.UserSections;
import flipboard.toolbox.ObserverList;
import flipboard.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The person using the app: their id on the server and the sections they follow. It is kept in a
 * file so it survives restarts.
 */
public class User extends ObserverList<User, User.Message, Object> {
    public enum Message {
        SECTIONS_CHANGED, SYNC_FAILED, MAGAZINES_CHANGED
    }

    /**
     * What is kept in the file.
     */
    static class Stored {
        String uid;
        List<SectionInfo> sections;
        List<UserInfo> accounts;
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

    static File file(FlipboardManager manager) {
        return new File(manager.context.getFilesDir(), "user.json");
    }

    static User load(FlipboardManager manager) {
        User user = new User(manager);
        File file = file(manager);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                Stored stored = JsonSerializer.fromJson(in, Stored.class);
                user.uid = stored.uid;
                user.setSections(stored.sections);
                user.setAccounts(stored.accounts);
                if (stored.magazines != null) {
                    user.magazines.addAll(stored.magazines);
                }
            } catch (IOException | RuntimeException e) {
                Log.main.error("Failed to read the user: %-E", e);
            }
        }
        return user;
    }

    public synchronized void save() {
        Stored stored = new Stored();
        stored.uid = uid;
        stored.sections = new ArrayList<>();
        for (Section section : sections) {
            stored.sections.add(section.meta);
        }
        stored.accounts = new ArrayList<>();
        for (Account account : accounts.values()) {
            stored.accounts.add(account.userInfo);
        }
        stored.magazines = new ArrayList<>(magazines);
        try (OutputStream out = new FileOutputStream(file(manager))) {
            out.write(JsonSerializer.toJson(stored).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.main.error("Failed to save the user: %-E", e);
        }
    }

    public boolean hasUid() {
        return uid != null && !"0".equals(uid);
    }

    public synchronized void removeAllSections() {
        sections.clear();
        notifyObservers(Message.SECTIONS_CHANGED, null);
    }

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
            if (result != null && result.success) {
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
    final Map<String, Account> accounts = new LinkedHashMap<>();

    public synchronized Account getAccount(String service) {
        return accounts.get(service);
    }

    public boolean isFlipboardAccountMissing() {
        return getAccount("flipboard") == null;
    }

    public boolean isSignedIn() {
        return !isFlipboardAccountMissing();
    }

    synchronized void setAccounts(List<UserInfo> infos) {
        accounts.clear();
        if (infos != null) {
            for (UserInfo info : infos) {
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
        uid = "0";
        accounts.clear();
        sections.clear();
        magazines.clear();
        save();
        notifyObservers(Message.SECTIONS_CHANGED, null);
    }

    /**
     * Adds the first-launch sections that are picked by default, from this position on.
     */
    public synchronized void addFirstRunSections(ConfigFirstLaunch config, int position, String navFrom) {
        if (config.SectionsToChooseFrom != null) {
            for (FirstRunSection section : config.SectionsToChooseFrom) {
                Section added = new Section(section, section.title);
                if (section.preselected && !sections.contains(added)) {
                    sections.add(Math.min(position++, sections.size()), added);
                }
            }
        }
        save();
        notifyObservers(Message.SECTIONS_CHANGED, null);
    }

    // Magazines: the ones the user made, as the server lists them.
    final List<Magazine> magazines = new ArrayList<>();

    public synchronized List<Magazine> getAllMagazines() {
        return new ArrayList<>(magazines);
    }

    /**
     * Replaces the magazines with the server's list. Runs off the main thread.
     */
    void loadMagazines() {
        try {
            List<Magazine> result = AuthorizationService.client().magazines(uid);
            synchronized (this) {
                magazines.clear();
                magazines.addAll(result);
                save();
            }
            notifyObservers(Message.MAGAZINES_CHANGED, null);
        } catch (RuntimeException e) {
            Log.main.warning("Failed to load the magazines: %-E", e);
        }
    }
}
