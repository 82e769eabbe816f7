/*
 * Incremental counterpart of ExhaustiveBatchParser. Each input becomes a download source that
 * DownloadRunner feeds to an IncrementalStreamParser through the two task sinks. The parser can
 * therefore handle data as the stream arrives rather than after the full download.
 */
package annotation.actions;

import com.quatetix.mscope.imaging.download.incremental.IncrementalStreamParser;

public class StreamBatchParser<T, S> extends BatchParser<T, S> {
    private final TaskSink primarySink;
    private final TaskSink secondarySink;
    private final SourceFactory<T> sourceFactory;
    private final IncrementalStreamParser<T, ParsedResult<S>> parser;
    private final PriorityPolicy<DownloadSource<T>, ParsedResult<S>> priorityPolicy;

    public StreamBatchParser(SourceFactory<T> sourceFactory, IncrementalStreamParser<T, ParsedResult<S>> parser,
                             PriorityPolicy<DownloadSource<T>, ParsedResult<S>> priorityPolicy, TaskSink primarySink,
                             TaskSink secondarySink) {
        this.sourceFactory = sourceFactory;
        this.parser = parser;
        this.priorityPolicy = priorityPolicy;
        this.secondarySink = secondarySink;
        this.primarySink = primarySink;
    }

    @Override
    protected void parseOne(T input, ExecutableRunner<T, S> runner) {
        DownloadSource<T> source = sourceFactory.create(input);
        if (source != null) {
            // The priority policy is always passed as given; unlike ExhaustiveBatchParser, this
            // class has no branch for a null policy.
            DownloadRunner.download(source, runner, parser, priorityPolicy, primarySink, secondarySink);
        }
    }
}
