/*
 * Wires a download source, a parser and a task sink into a download task and runs it. The public
 * overloads build an exhaustive task, with or without a priority policy, or an incremental task.
 * All of them then go through the private download, which passes the source's input and the task
 * to the runner and afterwards hands the task to the failure sink.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;
import com.quatetix.mscope.imaging.download.incremental.IncrementalStreamParser;

public class DownloadRunner
{
    public static <T, S> void download(DownloadSource<T> source, ExecutableRunner<T, S> runner, ExhaustiveDownloadParser<T, ParsedResult<S>> parser, TaskSink failureSink, TaskSink taskSink)
    {
        ExhaustiveDownloadTask<T, S> task = new ExhaustiveDownloadTask<T, S>(source, parser, taskSink);
        download(source, runner, task, failureSink);
    }

    public static <T, S> void download(DownloadSource<T> source, ExecutableRunner<T, S> runner, ExhaustiveDownloadParser<T, ParsedResult<S>> parser, PriorityPolicy<DownloadSource<T>, ParsedResult<S>> policy, TaskSink failureSink, TaskSink taskSink)
    {
        ExhaustiveDownloadTask<T, S> task = new ExhaustiveDownloadTask<T, S>(source, parser, taskSink, policy);
        download(source, runner, task, failureSink);
    }

    public static <T, S> void download(DownloadSource<T> source, ExecutableRunner<T, S> runner, IncrementalStreamParser<T, ParsedResult<S>> parser, PriorityPolicy<DownloadSource<T>, ParsedResult<S>> policy, TaskSink failureSink, TaskSink taskSink)
    {
        IncrementalDownloadTask<T, S> task = new IncrementalDownloadTask<T, S>(source, parser, taskSink, policy);
        download(source, runner, task, failureSink);
    }

    private static <T, S> void download(DownloadSource<T> source, ExecutableRunner<T, S> runner, ProcessExecutable<ImageResultImpl<S>> task, TaskSink failureSink)
    {
        // The runner sees the task first, so anything it attaches to the task is already in place
        // when the failure sink receives it.
        runner.execute(source.getInput(), task);
        failureSink.execute(task);
    }
}
