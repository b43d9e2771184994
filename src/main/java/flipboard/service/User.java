package flipboard.service;

import flipboard.json.JsonSerializer;
import flipboard.model.SectionInfo;
import flipboard.model.UserSections;
import flipboard.model.UserState;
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
import java.util.List;

/**
 * The person using the app: their id on the server and the sections they follow. It is kept in a
 * file so it survives restarts.
 */
public class User extends ObserverList<User, User.Message, Object> {
    public enum Message {
        SECTIONS_CHANGED, SYNC_FAILED
    }

    /**
     * What is kept in the file.
     */
    static class Stored {
        String uid;
        List<SectionInfo> sections;
        UserState userState;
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
                user.userState = stored.userState;
            } catch (IOException | RuntimeException e) {
                Log.main.error("Failed to read the user: %-E", e);
            }
        }
        return user;
    }

    public synchronized void save() {
        Stored stored = new Stored();
        stored.uid = uid;
        stored.userState = userState;
        stored.sections = new ArrayList<>();
        for (Section section : sections) {
            stored.sections.add(section.meta);
        }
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
                return;
            }
        } catch (RuntimeException e) {
            Log.main.warning("Failed to sync the user: %-E", e);
        }
        notifyObservers(Message.SYNC_FAILED, null);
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
        if (userState == null) {
            userState = new UserState();
        }
        change.apply(userState);
        save();
    }
}
