package flipboard.toolbox.rx;

import android.view.View;

import rx.Observable.Transformer;

/**
 * Static helpers only. Each call returns a new transformer, and bindView's transformer keeps a
 * reference to the given view for as long as it lives.
 */
public final class RxLifecycle {

    /**
     * RxJava transformer operator that binds a stream to the lifecycle of the specified Activity.
     */
    public static <T> Transformer<T, T> bindActivity(ActivityLifecycleProvider activityCycle) {
        // Only lifecycle() is read here; the provider itself is not kept by the returned
        // transformer.
        return com.trello.rxlifecycle.RxLifecycle.bindActivity(activityCycle.lifecycle());
    }

    /**
     * RxJava transformer operator that binds a stream to the lifecycle of the specified Fragment.
     */
    public static <T> Transformer<T, T> bindFragment(FragmentLifecycleProvider fragmentCycle) {
        return com.trello.rxlifecycle.RxLifecycle.bindFragment(fragmentCycle.lifecycle());
    }

    /**
     * RxJava transformer operator that binds a stream to the specified View.
     */
    public static <T> Transformer<T, T> bindView(View view) {
        return new ViewBindOperator(view);
    }
}
