/*
 * Specializes ExhaustiveDownload to produce ImageResultImpl values from ParsedResult data,
 * supplying a new ImageDecoder for each task. The second constructor also passes a priority policy
 * through to the base class.
 */
package annotation.actions;

import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownload;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;

class ExhaustiveDownloadTask<T, S>
        extends ExhaustiveDownload<T, ParsedResult<S>, ImageResultImpl<S>>
{
    ExhaustiveDownloadTask(DownloadSource<T> source, ExhaustiveDownloadParser<T, ParsedResult<S>> parser, TaskSink taskSink)
    {
        super(source, new ImageDecoder<S>(), parser, taskSink);
    }

    ExhaustiveDownloadTask(DownloadSource<T> source, ExhaustiveDownloadParser<T, ParsedResult<S>> parser, TaskSink taskSink, PriorityPolicy<DownloadSource<T>, ParsedResult<S>> policy)
    {
        super(source, new ImageDecoder<S>(), parser, taskSink, policy);
    }

}
