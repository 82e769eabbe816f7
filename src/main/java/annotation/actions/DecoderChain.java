/*
 * Marker type for processor chains such as ChainRunner; it adds nothing to Processor.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;

public interface DecoderChain<I, R> extends Processor<I, R> {
}
