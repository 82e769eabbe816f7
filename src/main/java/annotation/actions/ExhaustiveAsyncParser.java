/*
 * Specialises the exhaustive asynchronous parser to inputs that serve as their own key type and
 * parses every download with a BytesDownloadParser.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;

public class ExhaustiveAsyncParser<T> extends ExhaustiveAsyncParserBase<T, T> {
    public ExhaustiveAsyncParser(SourceFactory<T> sourceFactory, FailureHandler failureHandler, TaskSink primarySink,
                                 TaskSink secondarySink) {
        super(sourceFactory, new BytesDownloadParser<T>(), failureHandler, primarySink, secondarySink);
    }
}
