/*
 * Runs one input through a ResultEmitter, forwards each non-null record to a downstream callback,
 * and counts the forwarded records. The count is read right after emit returns.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.execution.ResultEmitter;

class CountingSink<I, R> implements Processor, ResultCallback<R> {
    private final ResultEmitter<I, R> executor;
    private final ResultCallback<R> sink;
    /**
     * Never reset, so it keeps growing across calls on the same instance.
     */
    private volatile int count = 0;

    CountingSink(ResultEmitter<I, R> executor, ResultCallback<R> sink) {
        this.executor = executor;
        this.sink = sink;
    }

    public Integer count(I input) throws Exception {
        executor.emit(input, (ResultCallback<R>) this);
        return count;
    }

    @Override
    public void onResult(R record) {
        if (record != null) {
            sink.onResult(record);
            count++;
        }
    }

    @Override
    public Object process(Object o) throws Exception {
        return count((I) o);
    }
}
