package flipboard.toolbox.rx;

import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;

/**
 * Implementers can bind their lifecycle events to transform operations.
 */
public interface ActivityLifecycleProvider {
  /**
   * @return Observable that emits items when the lifecycle of the underlying
   *         entity changes. Can be used to bind transform operations.
   */
  Observable<ActivityEvent> lifecycle();
}
