/*
 * Counts the app's started activities through the application's lifecycle callbacks. Observers
 * hear FOREGROUNDED when the count rises from zero and BACKGROUNDED when it falls back to zero.
 * getInstance makes the one instance lazily and registers it with the application only then, so
 * events flow only after the first call.
 */
package flipboard.toolbox;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import flipboard.app.FlipboardApplication;

/**
 * Tells when the app goes to the background (its last screen stops) and comes back.
 */
public class AppStateHelper extends ObserverList<AppStateHelper, AppStateHelper$Message, Activity>
        implements Application.ActivityLifecycleCallbacks {
    private static AppStateHelper instance;
    private int startedActivities;

    public static synchronized AppStateHelper getInstance() {
        if (instance == null) {
            instance = new AppStateHelper();
            FlipboardApplication.instance.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The old count is compared, so only the step from 0 to 1 notifies.
        if (startedActivities++ == 0) {
            notifyObservers(AppStateHelper$Message.FOREGROUNDED, activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Moving between screens starts the next activity before the previous one stops, so the
        // count stays above zero.
        if (--startedActivities == 0) {
            notifyObservers(AppStateHelper$Message.BACKGROUNDED, activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
