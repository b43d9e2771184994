package flipboard.io;

/**
 * Told of a download's status: (the download, its Download.Status, null).
 */
public abstract class DownloadListener {
    /**
     * Untyped arguments: listeners cast source to the download and status to Download.Status.
     */
    public abstract void onStatusChanged(Object source, Object status, Object data);
}
