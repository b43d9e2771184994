package flipboard.service;

/**
 * Told when a file the app loads from its server arrives, fails, or finds the server down for
 * maintenance. Called on the main thread.
 */
public interface FileLoadListener {
    /**
     * FileLoader passes false for isUpdate.
     */
    void onLoaded(String url, byte[] data, boolean isUpdate);

    void onMaintenance(String url);

    void onError(String url);
}
