/*
 * Hands each input to the subclass's parseOne in iteration order, with one runner shared by all of
 * them. parseAll builds that runner from a result callback and a failure handler.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;

abstract class BatchParser<T, S> {
    public void parseAll(Iterable<T> urls, ResultHandler<ImageResult<S>> callback, FailureHandler fHandler) {
        parseEach(urls, new FailureAwareRunner<T, S>(callback, fHandler));
    }

    public void parseEach(Iterable<T> urls, ExecutableRunner<T, S> runner) {
        for (T url : urls) {
            parseOne(url, runner);
        }
    }

    protected abstract void parseOne(T url, ExecutableRunner<T, S> runner);
}
