package flipboard.service;

/**
 * After the user's magazines are reloaded, the user's observers hear that the sections changed.
 */
public final class User$18 implements RequestCallback {
    final User user;

    public User$18(User user) {
        this.user = user;
    }

    @Override
    public void notifySuccess(Object response) {
        // Only the change is reported; the response itself is not passed on.
        user.notifyObservers(User.Message.SECTIONS_CHANGED, null);
    }

    @Override
    public void notifyFailure(String message) {
        // Observers get the failure message as the payload, so they can show why the reload
        // failed.
        user.notifyObservers(User.Message.SYNC_FAILED, message);
    }
}
