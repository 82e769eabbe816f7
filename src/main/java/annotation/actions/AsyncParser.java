/*
 * Adapts an observer callback to the handler form that subclasses implement. Both entry points
 * wrap the observer in a ResultConsumer before calling parseAsync, and parse supplies the default
 * failure handler.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;

abstract class AsyncParser<T, S> {
    public void parse(T download, ImageSource.Observer2<S> result) {
        parseWithHandler(download, result, FailureHandler.DEFAULT);
    }

    public void parseWithHandler(T download, ImageSource.Observer2<S> result, FailureHandler errors) {
        parseAsync(download, new ResultConsumer<S>(result), errors);
    }

    protected abstract void parseAsync(T download, ResultHandler<ImageResult<S>> handler, FailureHandler errors);
}
