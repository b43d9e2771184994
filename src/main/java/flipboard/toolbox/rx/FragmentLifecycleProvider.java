package flipboard.toolbox.rx;

import com.trello.rxlifecycle.FragmentEvent;

import rx.Observable;

/**
 * Implementers can bind their lifecycle events to transform operations.
 */
public interface FragmentLifecycleProvider {
  /**
   * @return Observable that emits items when the lifecycle of the underlying
   *         entity changes. Can be used to bind transform operations.
   */
  Observable<FragmentEvent> lifecycle();
}
