package flipboard.io;

import java.util.ArrayList;
import java.util.List;

/**
 * One file being fetched. Its listeners hear the final status once; a listener added after the
 * end hears it at once.
 */
public class Download {
    public enum Status {
        Ready, Timeout, Failed, NotFound
    }

    public final String url;
    private final List<DownloadListener> listeners = new ArrayList<>();
    private Status status;
    byte[] data;

    Download(String url) {
        this.url = url;
    }

    public void addListener(DownloadListener listener) {
        Status now;
        synchronized (this) {
            listeners.add(listener);
            // Added and read under one lock with finish, so the listener is told exactly once: by
            // finish or here.
            now = status;
        }
        if (now != null) {
            // Called outside the lock, so the listener may call back into this download.
            listener.onStatusChanged(this, now, null);
        }
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Lets go of the downloaded bytes.
     */
    public synchronized void release() {
        data = null;
    }

    void finish(Status status, byte[] data) {
        List<DownloadListener> toTell;
        synchronized (this) {
            this.status = status;
            this.data = data;
            // A copy, so listeners may remove themselves while being told.
            toTell = new ArrayList<>(listeners);
        }
        // Told outside the lock, with the status passed in rather than re-read.
        for (DownloadListener listener : toTell) {
            listener.onStatusChanged(this, status, null);
        }
    }
}
