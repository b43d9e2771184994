package flipboard.service;

import android.content.SharedPreferences;
import android.net.Uri;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads one of the app's data files (such as contentGuide.json) from the API server, for the
 * content guide edition the user picked or else the locale override, and keeps it until it is
 * invalidated.
 */
public class FileLoader {
    public final String name;
    private final List<FileLoadListener> listeners = new ArrayList<>();
    /**
     * Set only by a 200 answer; invalidate sets it back to null.
     */
    private byte[] data;
    private String url;
    /**
     * Keeps a second listener from starting a second load while one is under way.
     */
    private boolean loading;

    FileLoader(String name) {
        this.name = name;
    }

    /**
     * The listener is given the file as soon as it is loaded, or at once if it already is.
     */
    public synchronized void addListener(final FileLoadListener listener) {
        listeners.add(listener);
        if (data != null) {
            // Held in a local, so the posted task hands over the data as it is now, even if
            // invalidate runs first.
            final byte[] loaded = data;
            FlipboardManager.instance.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skipped if the listener was removed before the task ran.
                    if (hasListener(listener)) {
                        listener.onLoaded(url, loaded, false);
                    }
                }
            });
        } else if (!loading) {
            loading = true;
            FlipboardManager.backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            });
        }
    }

    public synchronized void removeListener(FileLoadListener listener) {
        listeners.remove(listener);
    }

    synchronized boolean hasListener(FileLoadListener listener) {
        return listeners.contains(listener);
    }

    /**
     * Forgets the loaded file, so the next listener loads it again.
     */
    public synchronized void invalidate() {
        // A load already under way still finishes and may set data again.
        data = null;
    }

    void load() {
        FlipboardManager manager = FlipboardManager.instance;
        SharedPreferences prefs = manager.sharedPreferences;
        Uri.Builder uri = Uri.parse(manager.getServerBaseUrl() + "/v1/static/" + name).buildUpon();
        String language = prefs.getString("content_guide_language", null);
        String locale = prefs.getString("content_guide_locale", null);
        // Without a picked edition, the internal tools' locale override (such as "fr_FR") is asked for.
        String override = prefs.getString("locale_override", null);
        if (language == null && override != null) {
            // "fr_FR" gives lang=fr and locale=fr_FR.
            language = override.split("_")[0];
            locale = override;
        }
        if (language != null) {
            uri.appendQueryParameter("lang", language).appendQueryParameter("locale", locale);
        }
        final String address = uri.build().toString();
        int status;
        byte[] body = null;
        try {
            Response response = NetworkManager.instance.httpClient.newCall(new Request.Builder().url(address).build()).execute();
            status = response.code();
            body = response.body().bytes();
        } catch (IOException e) {
            Log.main.warning("Failed to load %s: %E", address, e);
            // -1 means no answer at all, so it matches neither 200 nor 503 and listeners get
            // onError.
            status = -1;
        }
        final int code = status;
        final byte[] loaded = body;
        synchronized (this) {
            // Cleared even after a failure, so the next listener added starts a new load.
            loading = false;
            // Any other answer leaves the earlier data as it was.
            if (code == 200) {
                data = loaded;
                url = address;
            }
        }
        manager.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<FileLoadListener> current;
                synchronized (FileLoader.this) {
                    // A copy, so a listener may remove itself during the loop.
                    current = new ArrayList<>(listeners);
                }
                for (FileLoadListener listener : current) {
                    if (code == 200) {
                        listener.onLoaded(address, loaded, false);
                    } else if (code == 503) {
                        listener.onMaintenance(address);
                    } else {
                        listener.onError(address);
                    }
                }
            }
        });
    }
}
