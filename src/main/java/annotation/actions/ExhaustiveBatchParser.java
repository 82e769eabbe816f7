/*
 * Turns each batch input into a download source and starts it through DownloadRunner, using the
 * exhaustive parser and the primary and secondary task sinks. When a priority policy was supplied,
 * it is passed along; otherwise the overload without a policy is used. Subclasses can reuse the
 * protected sinks, factory and parser.
 */
package annotation.actions;

import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;

public class ExhaustiveBatchParser<T, S> extends BatchParser<T, S> {
    protected final TaskSink primarySink;
    protected final TaskSink secondarySink;
    protected final SourceFactory<T> sourceFactory;
    protected final ExhaustiveDownloadParser<T, ParsedResult<S>> parser;
    private final PriorityPolicy<DownloadSource<T>, ParsedResult<S>> priorityPolicy;

    public ExhaustiveBatchParser(SourceFactory<T> sourceFactory, ExhaustiveDownloadParser<T,
            ParsedResult<S>> parser, TaskSink primarySink, TaskSink secondarySink) {
        // A null policy here makes parseOne choose the overload of DownloadRunner.download that
        // takes no policy.
        this(sourceFactory, parser, null, primarySink, secondarySink);
    }

    public ExhaustiveBatchParser(SourceFactory<T> sourceFactory, ExhaustiveDownloadParser<T,
            ParsedResult<S>> parser, PriorityPolicy<DownloadSource<T>, ParsedResult<S>> priorityPolicy,
                                 TaskSink primarySink, TaskSink secondarySink) {
        this.sourceFactory = sourceFactory;
        this.parser = parser;
        this.priorityPolicy = priorityPolicy;
        this.secondarySink = secondarySink;
        this.primarySink = primarySink;
    }

    @Override
    protected void parseOne(T input, ExecutableRunner<T, S> runner) {
        DownloadSource<T> source = sourceFactory.create(input);
        // An input whose factory returns null is skipped without touching the runner.
        if (source != null) {
            if (priorityPolicy != null) {
                DownloadRunner.download(source, runner, parser, priorityPolicy, primarySink, secondarySink);
            } else {
                DownloadRunner.download(source, runner, parser, primarySink, secondarySink);
            }
        }
    }
}
