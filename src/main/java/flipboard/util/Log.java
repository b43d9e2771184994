package flipboard.util;

import flipboard.toolbox.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A named log channel. Channels are kept by name so settings can list and switch them; warnings
 * and errors are always written, debug and info only while the channel is enabled.
 */
public class Log {
    /**
     * A TreeMap keeps names sorted for getKeys. It is only touched inside the class's synchronized
     * methods.
     */
    private static final Map<String, Log> logs = new TreeMap<>();

    public static final Log main = getLog("main");

    public final String name;
    /**
     * Starts false, so debug stays silent until the channel is enabled.
     */
    public boolean enabled;

    private Log(String name) {
        this.name = name;
    }

    /**
     * The same name always returns the same instance, so enabling a channel by name reaches every
     * holder.
     */
    public static synchronized Log getLog(String name) {
        Log log = logs.get(name);
        if (log == null) {
            log = new Log(name);
            logs.put(name, log);
        }
        return log;
    }

    public static synchronized List<String> getKeys() {
        // This is a snapshot; channels created later are not in it.
        return Collections.unmodifiableList(new ArrayList<>(logs.keySet()));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void debug(String format, Object... args) {
        if (enabled) {
            // Every channel logs under the tag "flipboard." followed by its name.
            android.util.Log.d("flipboard." + name, Format.format(format, args));
        }
    }

    public void warning(String format, Object... args) {
        // Warnings and errors ignore enabled, so they are formatted and written every time.
        android.util.Log.w("flipboard." + name, Format.format(format, args));
    }

    public void error(String format, Object... args) {
        android.util.Log.e("flipboard." + name, Format.format(format, args));
    }
}
