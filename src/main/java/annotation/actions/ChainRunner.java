/*
 * Runs a sequence of processors on one input and folds each result into a running value until a
 * completion condition holds or the processors run out. A processor that throws is logged and
 * skipped, so the chain moves on to the next one. An AccessControlException raised outside a
 * processor call, for example by the iterator, ends the loop early. Either way, the value reached
 * so far goes through the onDone hook and is then returned.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.media.StringUtils2;

import java.security.AccessControlException;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ChainRunner<I, R, P extends Processor<I, R>> implements DecoderChain<I, R> {
    private static final Logger log = Logger.getLogger(ChainRunner.class);

    private Iterable<P> sources;
    private ResultCombiner<R> combiner;
    private CompletionCondition<R> stopCondition;
    /**
     * Starting value for each process call; it is read but never overwritten, so separate calls do
     * not share results.
     */
    private R accumulator;

    public ChainRunner(Iterable<P> sources, ResultCombiner<R> combiner, CompletionCondition<R> stopCondition, R acc) {
        this.sources = sources;
        this.combiner = combiner;
        this.stopCondition = stopCondition;
        this.accumulator=acc;
    }

    @Override
    public R process(I context) {
        R current = this.accumulator;
        try {
            Iterator<P> processors = sources.iterator();
            // The condition is tested before each processor, so a starting value that already
            // satisfies it means no processor runs.
            while (!stopCondition.isComplete(current) && processors.hasNext()) {
                Processor<I, R> processor = processors.next();
                try {
                    R result = processor.process(context);
                    // The combiner gets the new result first and the running value second.
                    current = combiner.combine(result, current);
                } catch (Exception e) {
                    log.warn("Process " + processor + " failed during execution");
                    if (log.isDebugEnabled()) {
                        // Logs only the message when there is one, and the full stack trace when
                        // there is not.
                        if (!StringUtils2.isEmpty(e.getMessage())) {
                            log.debug("Process " + processor + " failed during execution: " + e.getMessage());
                        } else {
                            log.debug("Process " + processor + " failed during execution", e);
                        }
                    }
                }
            }
        } catch (AccessControlException e) {
            log.warn("Decoder action raised an AccessControlException", e);
        }

        // Reached both on normal exit and after an AccessControlException, with whatever value the
        // loop had reached.
        onDone(stopCondition, current);

        return current;
    }

    /**
     * Does nothing by default; subclasses override it to inspect the final value.
     */
    protected void onDone(CompletionCondition<R> stopCondition, R current) {
    }
}
