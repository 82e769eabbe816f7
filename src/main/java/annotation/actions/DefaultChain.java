/*
 * Chain that stops at the first processor returning a non-null result and keeps that result. It
 * logs at info level when none does.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;

import org.apache.log4j.Logger;

public class DefaultChain<I, R, E extends Processor<I, R>> extends ChainRunner<I, R, E> {
    private static final Logger LOG = Logger.getLogger(DefaultChain.class);

    public DefaultChain(Iterable<E> sources, R initValue) {
        super(sources, new ResultCombiner<R>() {
            @Override
            public R combine(R first, R second) {
                // The new result replaces the running value, and the loop stops on non-null, so
                // the kept value is the first non-null one; results null then "a" end with "a".
                return first;
            }
        }, new CompletionCondition<R>() {
            @Override
            public boolean isComplete(R value) {
                return value != null;
            }
        }, initValue);
    }

    @Override
    protected void onDone(CompletionCondition<R> stopCondition, R segment) {
        // True only when every processor returned null or threw, and the initial value was null.
        if (!stopCondition.isComplete(segment)) {
            LOG.info("No decoder could complete action, result is " + segment);
        }
    }
}
