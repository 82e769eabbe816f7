/*
 * Bridges the raw ResultHandler interface to an observer that takes an image and its key.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.ResultHandler;

public class ResultConsumer<S> implements ResultHandler {
    private final ImageSource.Observer2<S> consumer;

    public ResultConsumer(ImageSource.Observer2<S> consumer) {
        this.consumer = consumer;
    }

    public void deliver(ImageResult<S> result) {
        // Null results are dropped instead of being passed to the observer.
        if (result != null) {
            consumer.accept(result.getImage(), result.getKey());
        }
    }

    @Override
    public void onResult(Object result) {
        // The unchecked cast means a result of any other type fails here with a
        // ClassCastException.
        deliver((ImageResult<S>) result);
    }
}
