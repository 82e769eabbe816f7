/*
 * Parses one input asynchronously. The source factory turns the input into a download source, and
 * DownloadRunner runs that source with the exhaustive parser and both task sinks. Results go
 * through a FailureAwareRunner, which combines the caller's result handler, the per-call failure
 * handler and the failure handler given at construction.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;

public class ExhaustiveAsyncParserBase<T, S> extends AsyncParser<T, S> {
    private final SourceFactory<T> sourceFactory;
    private final ExhaustiveDownloadParser<T, ParsedResult<S>> parser;
    private final FailureHandler failureHandler;
    private final TaskSink primarySink;
    private final TaskSink secondarySink;

    public ExhaustiveAsyncParserBase(SourceFactory<T> sourceFactory, ExhaustiveDownloadParser<T,
            ParsedResult<S>> parser, FailureHandler failureHandler, TaskSink primarySink, TaskSink secondarySink) {
        this.sourceFactory = sourceFactory;
        this.parser = parser;
        this.failureHandler = failureHandler;
        this.secondarySink = secondarySink;
        this.primarySink = primarySink;
    }

    @Override
    protected void parseAsync(T imageSource, ResultHandler<ImageResult<S>> results, FailureHandler errors) {
        parseOne(imageSource, new FailureAwareRunner<T, S>(results, errors, failureHandler));
    }

    private void parseOne(T imageSource, ExecutableRunner<T, S> callback) {
        DownloadSource<T> source = sourceFactory.create(imageSource);
        // When the factory gives no source, the input is dropped: no download starts and nothing
        // here calls either handler.
        if (source != null) {
            DownloadRunner.download(source, callback, parser, primarySink, secondarySink);
        }
    }
}
