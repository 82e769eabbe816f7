/*
 * Runs every processor, because its completion condition never holds, and folds all results with
 * the given combiner starting from emptyValue.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;

public class FirstSuccessChain<I, R, E extends Processor<I, R>> extends ChainRunner<I, R, E> {
    public FirstSuccessChain(Iterable<E> sources, ResultCombiner<R> combiner, R emptyValue) {
        super(sources, combiner, new CompletionCondition<R>() {
            @Override
            public boolean isComplete(R value) {
                return false;
            }
        }, emptyValue);
    }
}
