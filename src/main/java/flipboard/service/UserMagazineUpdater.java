/*
 * Runs User.sync on a background task, which reloads the user's sections and then their magazines,
 * and tells the callback once that returns.
 */
package flipboard.service;

/**
 * Reloads the user's sections, magazines included, from the server.
 */
public class UserMagazineUpdater {
    final FlipboardManager manager;

    public UserMagazineUpdater(FlipboardManager manager) {
        this.manager = manager;
    }

    public void update(final RequestCallback callback) {
        manager.runInBackground("UserMagazineUpdater:update", new Runnable() {
            @Override
            public void run() {
                // sync catches its own failures, so the callback below is reached whether or not
                // the reload worked.
                manager.user.sync();
                callback.notifySuccess(manager.user);
            }
        });
    }
}
