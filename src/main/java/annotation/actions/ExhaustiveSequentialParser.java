/*
 * Fixes the exhaustive batch parser to raw-bytes parsing with BytesDownloadParser, with or without
 * a priority policy.
 */
package annotation.actions;

public class ExhaustiveSequentialParser<T> extends ExhaustiveBatchParser<T, T> {
    public ExhaustiveSequentialParser(SourceFactory<T> sourceFactory, TaskSink primarySink, TaskSink secondarySink) {
        super(sourceFactory, new BytesDownloadParser<T>(), primarySink, secondarySink);
    }

    public ExhaustiveSequentialParser(SourceFactory<T> sourceFactory,
                                      PriorityPolicy<DownloadSource<T>, ParsedResult<T>> priorityPolicy,
                                      TaskSink primarySink, TaskSink secondarySink) {
        // Each instance gets its own new BytesDownloadParser.
        super(sourceFactory, new BytesDownloadParser<T>(), priorityPolicy, primarySink, secondarySink);
    }
}
