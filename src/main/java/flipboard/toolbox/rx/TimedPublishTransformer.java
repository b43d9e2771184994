/*
 * Groups a stream into lists split by pauses of one unit; with SECONDS, a list is emitted once a
 * second passes with no new item.
 */
package flipboard.toolbox.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Publishes the source and applies a TimedSourceFunction to the shared stream.
 */
public final class TimedPublishTransformer<T> implements Observable.Transformer {
    private final int duration;
    private final TimeUnit unit;

    @Override
    public final Object call(Object obj) {
        Observable source = (Observable) obj;
        // publish gives buffer and its debounce trigger one shared upstream subscription.
        return source.publish(new TimedSourceFunction(duration, unit));
    }

    public TimedPublishTransformer(TimeUnit unit) {
        this.duration = 1;
        this.unit = unit;
    }
}
