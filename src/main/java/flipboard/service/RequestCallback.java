package flipboard.service;

/**
 * The result of a request to the server.
 */
public interface RequestCallback {
    void notifySuccess(Object response);

    void notifyFailure(String message);
}
