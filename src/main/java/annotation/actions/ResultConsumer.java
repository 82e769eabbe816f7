package annotation.actions;

import com.quatetix.mscope.common.execution.ResultHandler;

public class ResultConsumer<S> implements ResultHandler {
    private final ImageCallback<S> consumer;

    public ResultConsumer(ImageCallback<S> consumer) {
        this.consumer = consumer;
    }

    public void deliver(ImageResult<S> result) {
        if (result != null) {
            consumer.onImage(result.getImage(), result.getKey());
        }
    }

    @Override
    public void onResult(Object result) {
        deliver((ImageResult<S>) result);
    }
}
